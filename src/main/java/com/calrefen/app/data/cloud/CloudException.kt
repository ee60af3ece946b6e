package com.calrefen.app.data.cloud

/** A cloud call failed; the message is ready to show to the user. */
class CloudException(message: String) : Exception(message)

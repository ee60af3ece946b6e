/*
 * Plain Exception subclass that carries only a message string, no cause.
 */
package com.calrefen.app.data

class MikrotikException(message: String) : Exception(message)

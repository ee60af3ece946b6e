package com.calrefen.app.data

/** ความผิดพลาด FTP */
class FtpException(message: String) : Exception(message)

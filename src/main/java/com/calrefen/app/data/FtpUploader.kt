/*
 * Uploads byte arrays to an FTP server over one control connection, opening a new passive data
 * connection for each stored file. connect must run first: it opens the control socket, reads the
 * greeting, logs in and switches to binary mode. Every request goes through command, which writes
 * one line and reads one full reply, so each reply must be consumed to keep requests and replies
 * paired. ensureDir walks from the root and creates any missing folders. store retries storeOnce,
 * which checks the completion reply and then the stored size.
 */
package com.calrefen.app.data

import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.text.Charsets

/**
 * Minimal passive-mode FTP client over java.net.Socket, used to upload the
 * generated files. Every file is verified by size; stores are retried.
 */
class FtpUploader(
    private val host: String,
    private val user: String,
    private val password: String,
    private val port: Int = 21,
    private val timeoutMs: Int = 10000
) {
    /**
     * Control socket and its reader and writer stay null until connect; command and readReply
     * throw "not connected" while they are null, and quit closes the socket without clearing them.
     */
    private var ctrl: Socket? = null
    private var cin: BufferedReader? = null
    private var cout: OutputStreamWriter? = null

    fun connect() {
        val s = Socket()
        try { s.connect(InetSocketAddress(host, port), timeoutMs) }
        catch (e: Exception) {
            throw FtpException("cannot reach FTP on $host:$port — ${e.message ?: "network error"} (is FTP enabled? IP > Services > ftp)")
        }
        // The timeout set here bounds every later reply read, so a silent server ends in an
        // exception instead of a hang.
        s.soTimeout = timeoutMs
        ctrl = s
        // ISO-8859-1 maps each byte to one char, so any reply bytes decode without error.
        cin = BufferedReader(InputStreamReader(s.getInputStream(), Charsets.ISO_8859_1))
        cout = OutputStreamWriter(s.getOutputStream(), Charsets.ISO_8859_1)
        val greet = readReply()
        if (!greet.startsWith("220")) throw FtpException("FTP greeting: ${greet.trim()}")
        val u = command("USER $user")
        // 331 means a password is still needed; 230 means the user is already logged in.
        if (u.startsWith("331")) {
            val p = command("PASS $password")
            if (!p.startsWith("230")) throw FtpException("FTP login failed: ${p.trim()}")
        } else if (!u.startsWith("230")) {
            throw FtpException("FTP user rejected: ${u.trim()}")
        }
        // Binary mode keeps file bytes unchanged; this reply is not checked.
        command("TYPE I")
    }

    fun quit() {
        try { command("QUIT") } catch (_: Exception) {}
        try { ctrl?.close() } catch (_: Exception) {}
    }

    /** Change to [path], creating missing directories along the way. */
    fun ensureDir(path: String) {
        command("CWD /")
        // Backslashes count as separators and blank or "." segments are dropped, so "a\\b/./c"
        // visits a, b, c.
        for (seg in path.replace('\\', '/').split('/').filter { it.isNotBlank() && it != "." }) {
            val cwd = command("CWD $seg")
            if (!cwd.startsWith("250")) {
                val mkd = command("MKD $seg")
                // Both 257 and 250 count as a successful MKD.
                if (!mkd.startsWith("257") && !mkd.startsWith("250"))
                    throw FtpException("cannot create dir '$seg': ${mkd.trim()}")
                val cwd2 = command("CWD $seg")
                if (!cwd2.startsWith("250"))
                    throw FtpException("cannot enter dir '$seg': ${cwd2.trim()}")
            }
        }
    }

    /** Store [data] as [name] in the current directory; verified by size, retried. */
    fun store(name: String, data: ByteArray) {
        var lastErr: Exception? = null
        // Each failure waits 200 ms times the attempt number (200, 400, 600, 800), including after
        // the fourth.
        for (attempt in 1..4) {
            try {
                storeOnce(name, data)
                return
            } catch (e: Exception) {
                lastErr = e
                try { Thread.sleep(200L * attempt) } catch (_: Exception) {}
            }
        }
        // An FtpException is rethrown as is; other errors are wrapped with the file name.
        throw when (lastErr) {
            is FtpException -> lastErr
            else -> FtpException("transfer of $name failed: ${lastErr?.message ?: "unknown"}")
        }
    }

    /** SIZE of [name] in the current dir, or -1 if not available. */
    @Throws(FtpException::class, IOException::class)
    fun size(name: String): Long {
        val r = command("SIZE $name")
        if (!r.startsWith("213")) return -1
        // "213 1024" splits to ["213", "1024"] and gives 1024; a missing or non-numeric second
        // field gives -1.
        return r.trim().split(" ").getOrNull(1)?.toLongOrNull() ?: -1
    }

    private fun storeOnce(name: String, data: ByteArray) {
        // Delete any existing file first; the reply is ignored.
        command("DELE $name")
        val pasv = passivePort()
        val ds = Socket()
        // The data connection goes to the configured host; only the port comes from the PASV
        // reply.
        ds.connect(InetSocketAddress(host, pasv), timeoutMs)
        ds.soTimeout = timeoutMs
        val r = command("STOR $name")
        // 150 and 125 both mean the server will accept data on the open data connection.
        if (!r.startsWith("150") && !r.startsWith("125")) {
            try { ds.close() } catch (_: Exception) {}
            throw FtpException("STOR $name rejected: ${r.trim()}")
        }
        try {
            val os = BufferedOutputStream(ds.getOutputStream())
            os.write(data)
            os.flush()
            // Closing the data stream marks the end of the file for the server.
            os.close()
        } catch (e: Exception) {
            // The server still answers the broken transfer; that reply is read so the next command
            // gets its own.
            try { ds.close(); readReply() } catch (_: Exception) {}
            throw e
        } finally {
            try { ds.close() } catch (_: Exception) {}
        }
        // The final 226 or 250 reply arrives only after the data connection is closed.
        val done = readReply()
        if (!done.startsWith("226") && !done.startsWith("250"))
            throw FtpException("transfer of $name failed: ${done.trim()}")
        // Verify the stored size.
        val sz = size(name)
        // A size of -1 skips the check, so servers without SIZE still succeed.
        if (sz >= 0 && sz != data.size.toLong())
            throw FtpException("size mismatch for $name ($sz != ${data.size})")
    }

    @Throws(FtpException::class, IOException::class)
    private fun passivePort(): Int {
        val r = command("PASV")
        val m = Regex("\\(([0-9]+),([0-9]+),([0-9]+),([0-9]+),([0-9]+),([0-9]+)\\)")
            .find(r) ?: throw FtpException("PASV not understood: ${r.trim()}")
        // The last two numbers form the port as high and low bytes: (…,19,137) gives 19*256+137 =
        // 5001.
        return m.groupValues[5].toInt() * 256 + m.groupValues[6].toInt()
    }

    @Throws(FtpException::class, IOException::class)
    private fun command(cmd: String): String {
        val w = cout ?: throw FtpException("not connected")
        w.write("$cmd\r\n")
        // Without the flush, the command could stay buffered while readReply waits.
        w.flush()
        return readReply()
    }

    /** Reads a full (possibly multi-line) FTP reply. */
    @Throws(FtpException::class, IOException::class)
    private fun readReply(): String {
        val r = cin ?: throw FtpException("not connected")
        val sb = StringBuilder()
        while (true) {
            val line = r.readLine() ?: throw FtpException("FTP connection closed")
            sb.append(line).append('\n')
            // A line with three digits and then a space ends a reply; lines like "211-Features"
            // continue it until "211 End".
            if (line.length >= 4 && line[3] == ' ' &&
                line[0].isDigit() && line[1].isDigit() && line[2].isDigit()) break
            if (line.length == 3 && line[0].isDigit() && line[1].isDigit() && line[2].isDigit()) break
        }
        return sb.toString()
    }
}

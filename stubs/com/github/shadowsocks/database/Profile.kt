// Stands in for the VPN core's server profile (com.github.shadowsocks.database.Profile): the fields
// a tunnel needs and the parsing of ss:// URLs (SIP002 "ss://base64(method:password)@host:port#name"
// and the older "ss://base64(method:password@host:port)#name").
package com.github.shadowsocks.database

import android.util.Base64
import java.net.URI
import java.net.URLDecoder

class Profile(
    var id: Long = 0L,
    var name: String? = "",
    var host: String = "",
    var remotePort: Int = 8388,
    var password: String = "",
    var method: String = "aes-256-cfb",
    var userOrder: Long = 0L,
) {
    companion object {
        private val pattern = """(?i)ss://[-a-zA-Z0-9+&@#/%?=.~*'()|!:,;_\[\]]*[-a-zA-Z0-9+&@#/%=.~*'()|\[\]]""".toRegex()
        private val legacyPattern = """^(.+?):(.*)@(.+?):(\d+?)$""".toRegex()

        private fun decode(text: String) =
            String(Base64.decode(text, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE))

        /** Every ss:// URL in the text that parses; the feature profile is not used here. */
        fun findAllUrls(data: CharSequence?, feature: Profile? = null): Sequence<Profile> =
            pattern.findAll(data ?: "").mapNotNull { parse(it.value) }

        private fun parse(url: String): Profile? = try {
            // The query part is not read, so a plugin= parameter is dropped; the library's parser
            // sets the profile's plugin from it.
            val uri = URI(url)
            val profile = Profile(name = uri.rawFragment?.let { URLDecoder.decode(it, "UTF-8") } ?: "")
            if (uri.host != null && uri.rawUserInfo != null) {
                val userInfo = uri.rawUserInfo.let { if (it.contains(':')) URLDecoder.decode(it, "UTF-8") else decode(it) }
                profile.method = userInfo.substringBefore(':')
                profile.password = userInfo.substringAfter(':')
                profile.host = uri.host
                profile.remotePort = uri.port
            } else {
                val match = legacyPattern.matchEntire(decode(url.substring(5).substringBefore('#'))) ?: return null
                profile.method = match.groupValues[1]
                profile.password = match.groupValues[2]
                profile.host = match.groupValues[3]
                profile.remotePort = match.groupValues[4].toInt()
            }
            profile.takeIf { it.host.isNotEmpty() && it.remotePort in 1..65535 }
        } catch (e: Exception) {
            null
        }
    }
}

/*
 * MD5 (RFC 1321) for the hotspot's CHAP login: hexMD5(s) returns the digest of a string of
 * 8-bit characters as 32 lowercase hex digits. login.html logs in by http-pap and does not need it;
 * it stays for pages that use $(chap-id).
 */
function hexMD5(s) {
  var K = [], S = [7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21], i;
  for (i = 0; i < 64; i++) K[i] = Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296) | 0;
  var n = s.length, words = [], total = ((n + 8) >> 6) + 1;
  for (i = 0; i < total * 16; i++) words[i] = 0;
  for (i = 0; i < n; i++) words[i >> 2] |= (s.charCodeAt(i) & 0xff) << ((i % 4) * 8);
  words[n >> 2] |= 0x80 << ((n % 4) * 8);
  words[total * 16 - 2] = n * 8;
  var h = [0x67452301, 0xefcdab89 | 0, 0x98badcfe | 0, 0x10325476];
  for (var b = 0; b < words.length; b += 16) {
    var a = h[0], bb = h[1], c = h[2], d = h[3];
    for (i = 0; i < 64; i++) {
      var f, g, r = i >> 4;
      if (r === 0) { f = (bb & c) | (~bb & d); g = i; }
      else if (r === 1) { f = (d & bb) | (~d & c); g = (5 * i + 1) % 16; }
      else if (r === 2) { f = bb ^ c ^ d; g = (3 * i + 5) % 16; }
      else { f = c ^ (bb | ~d); g = (7 * i) % 16; }
      var t = d; d = c; c = bb;
      var x = (a + f + K[i] + words[b + g]) | 0, sh = S[r * 4 + (i % 4)];
      bb = (bb + ((x << sh) | (x >>> (32 - sh)))) | 0;
      a = t;
    }
    h[0] = (h[0] + a) | 0; h[1] = (h[1] + bb) | 0; h[2] = (h[2] + c) | 0; h[3] = (h[3] + d) | 0;
  }
  var out = '';
  for (i = 0; i < 16; i++) out += ('0' + ((h[i >> 2] >>> ((i % 4) * 8)) & 0xff).toString(16)).slice(-2);
  return out;
}

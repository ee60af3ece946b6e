# nstp_push - run by the scheduler every 5 minutes (RouterOS 7.10+).
# Sends each record nstp_expire left under expire/ (CODE|PLAN|PRICE|OPERATOR|USED|EXPIRE) to the
# backend as op recordExpire, with the fields the app's pushExpired sends; the router signs with
# this account's agent token instead of a user's id token. A file is deleted once the backend took
# it; the rest stay for the next run or for the app's drain.
:local url "{{BACKEND}}"
:foreach f in=[/file find where name~"^expire/." and type!="directory"] do={
  :local r [/file get $f contents]
  :local v [:toarray ""]
  :local i [:find $r "|"]
  :while ([:typeof $i] = "num") do={
    :set v ($v, [:pick $r 0 $i])
    :set r [:pick $r ($i + 1) [:len $r]]
    :set i [:find $r "|"]
  }
  :set v ($v, $r)
  :if ([:len $v] >= 6) do={
    :local body ("{\"op\":\"recordExpire\",\"key\":\"{{API_KEY}}\",\"agentToken\":\"{{TOKEN}}\",\"code\":\"" . ($v->0) . "\",\"plan\":\"" . ($v->1) . "\",\"price\":" . ($v->2) . ",\"operator\":\"" . ($v->3) . "\",\"used\":" . ($v->4) . ",\"exp\":\"" . ($v->5) . "\"}")
    :do {
      /tool fetch url=$url http-method=post http-header-field="Content-Type: application/json" http-data=$body output=none
      /file remove $f
    } on-error={ :log warning ("NSTP push: " . ($v->0) . " kept for later") }
  }
}

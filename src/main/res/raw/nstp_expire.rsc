# nstp_expire - run by the scheduler every minute (RouterOS 7.10+).
# Ends the app's tickets (users whose comment holds "TicketPro") whose time or data ran out:
# the -ex: time the login script stamped has passed, limit-uptime or limit-bytes-total is used up.
# Each one is marked "-ub:<bytes> -used" and disabled, its session closed, and
# expire/<CODE>.txt written with
#   CODE|PLAN|PRICE|OPERATOR|USED|EXPIRE
# (PLAN and PRICE from the profile name, OPERATOR the router identity, USED bytes in + out,
# EXPIRE now in UTC as yyyy-MM-ddTHH:mm:ssZ); then the user is removed. nstp_push or the app
# sends the file to the cloud and deletes it. A user left marked -used is finished next run.
:local tag do={
  :local i [:find $a ("_" . $k . ":")]
  :if ([:typeof $i] = "nil") do={ :return "" }
  :local v [:pick $a ($i + [:len $k] + 2) [:len $a]]
  :local j [:find $v "_"]
  :if ([:typeof $j] = "num") do={ :set v [:pick $v 0 $j] }
  :return $v
}
:local two do={ :if ($n < 10) do={ :return ("0" . $n) }; :return ("" . $n) }
:local d [/system clock get date]
:local t [:tostr [/system clock get time]]
:local y [:tonum [:pick $d 0 4]]
:local m [:tonum [:pick $d 5 7]]
:if ($m <= 2) do={ :set y ($y - 1); :set m ($m + 12) }
# router time in seconds from 1970, as the login script counts -ex:
:local now ((365 * $y + $y / 4 - $y / 100 + $y / 400 + (153 * ($m - 3) + 2) / 5 + [:tonum [:pick $d 8 10]] - 719469) * 86400 + [:tonum [:pick $t 0 2]] * 3600 + [:tonum [:pick $t 3 5]] * 60 + [:tonum [:pick $t 6 8]])
# the same moment in UTC, as an ISO date
:local off [/system clock get gmt-offset]
:if ($off > 0x7fffffff) do={ :set off ($off - 0x100000000) }
:local u ($now - $off)
:local sec ($u - ($u / 86400) * 86400)
:local z ($u / 86400 + 719468)
:local era ($z / 146097)
:local doe ($z - $era * 146097)
:local yoe (($doe - $doe / 1460 + $doe / 36524 - $doe / 146096) / 365)
:local doy ($doe - (365 * $yoe + $yoe / 4 - $yoe / 100))
:local mp ((5 * $doy + 2) / 153)
:local dd ($doy - (153 * $mp + 2) / 5 + 1)
:local mm ($mp + 3)
:if ($mm > 12) do={ :set mm ($mm - 12) }
:local yy ($yoe + $era * 400)
:if ($mm <= 2) do={ :set yy ($yy + 1) }
:local iso ($yy . "-" . [$two n=$mm] . "-" . [$two n=$dd] . "T" . [$two n=($sec / 3600)] . ":" . [$two n=($sec / 60 - ($sec / 3600) * 60)] . ":" . [$two n=($sec - ($sec / 60) * 60)] . "Z")
:local op [/system identity get name]
:if ([:len [/file find where name="expire"]] = 0) do={ :do { /file add name="expire" type=directory } on-error={} }
:foreach id in=[/ip hotspot user find where comment~"TicketPro"] do={
  :local c [/ip hotspot user get $id comment]
  :local code [/ip hotspot user get $id name]
  :local used ([/ip hotspot user get $id bytes-in] + [/ip hotspot user get $id bytes-out])
  :local lb [/ip hotspot user get $id limit-bytes-total]
  :local lu [/ip hotspot user get $id limit-uptime]
  :local done ([:typeof [:find $c "-used"]] = "num")
  :local i [:find $c "-ex:"]
  :if ([:typeof $i] = "num") do={
    :local ex [:pick $c ($i + 4) [:len $c]]
    :if ([:typeof [:find $ex " "]] = "num") do={ :set ex [:pick $ex 0 [:find $ex " "]] }
    :if ([:typeof [:tonum $ex]] = "num") do={ :if ($now >= [:tonum $ex]) do={ :set done true } }
  }
  :if ([:typeof $lu] = "time") do={ :if (($lu > 0s) && ([/ip hotspot user get $id uptime] >= $lu)) do={ :set done true } }
  :if ([:typeof $lb] = "num") do={ :if (($lb > 0) && ($used >= $lb)) do={ :set done true } }
  :if ($done) do={
    :local p [/ip hotspot user get $id profile]
    :local plan $p
    :local price "0"
    :local s [:find $p "-"]
    :if (([:pick $p 0 8] = "profile_") && ([:typeof $s] = "num")) do={
      :set plan [:pick $p 8 $s]
      :set price [$tag a=("_" . [:pick $p ($s + 1) [:len $p]]) k="p"]
      :if ([:typeof [:find $price "."]] = "num") do={ :set price [:pick $price 0 [:find $price "."]] }
    }
    :if ([:typeof [:find $c "-used"]] = "nil") do={
      /ip hotspot user set $id comment=($c . " -ub:" . $used . " -used") disabled=yes
    }
    /ip hotspot active remove [find where user=$code]
    :local f ("expire/" . $code . ".txt")
    :if ([:len [/file find where name=$f]] = 0) do={
      /file add name=$f contents=($code . "|" . $plan . "|" . $price . "|" . $op . "|" . $used . "|" . $iso)
    }
    /ip hotspot user remove $id
  }
}

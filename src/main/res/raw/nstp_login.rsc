# nstp_login - on-login of the app's plan profiles (RouterOS 7.10+). RouterOS hands it $user
# and $"mac-address". On a ticket's first login it adds to the user's comment
#   -da:<yyyy-MM-dd HH:mm:ss>   activation, router time
#   -ex:<seconds>               expiry, router time counted in seconds from 1970 (plans with a duration)
#   dur=<seconds>               the plan's duration
#   -dl:<MB>                    the plan's data limit (plans with one)
# and binds the user to this device's MAC unless the plan says m:0. The plan is read from the
# profile name: profile_<name>-p:<price>_t:<NdHH:MM:SS>_d:<MB or ->_l:<length>_c:<N|A|X>_m:<1|0>
:local id [/ip hotspot user find where name=$user]
:if ([:len $id] = 1) do={
  :local c [/ip hotspot user get $id comment]
  :local p [/ip hotspot user get $id profile]
  :local s [:find $p "-"]
  :if (([:typeof [:find $c "TicketPro"]] = "num") && ([:typeof [:find $c "-da:"]] = "nil") && ([:typeof $s] = "num")) do={
    # value of key k in the attribute part a ("_p:1000_t:...")
    :local tag do={
      :local i [:find $a ("_" . $k . ":")]
      :if ([:typeof $i] = "nil") do={ :return "" }
      :local v [:pick $a ($i + [:len $k] + 2) [:len $a]]
      :local j [:find $v "_"]
      :if ([:typeof $j] = "num") do={ :set v [:pick $v 0 $j] }
      :return $v
    }
    :local a ("_" . [:pick $p ($s + 1) [:len $p]])
    :local d [/system clock get date]
    :local t [:tostr [/system clock get time]]
    :local y [:tonum [:pick $d 0 4]]
    :local m [:tonum [:pick $d 5 7]]
    :if ($m <= 2) do={ :set y ($y - 1); :set m ($m + 12) }
    :local now ((365 * $y + $y / 4 - $y / 100 + $y / 400 + (153 * ($m - 3) + 2) / 5 + [:tonum [:pick $d 8 10]] - 719469) * 86400 + [:tonum [:pick $t 0 2]] * 3600 + [:tonum [:pick $t 3 5]] * 60 + [:tonum [:pick $t 6 8]])
    :local dt [$tag a=$a k="t"]
    :local di [:find $dt "d"]
    :local dur 0
    :if ([:typeof $di] = "num") do={
      :set dur ((([:tonum [:pick $dt 0 $di]] * 24 + [:tonum [:pick $dt ($di + 1) ($di + 3)]]) * 60 + [:tonum [:pick $dt ($di + 4) ($di + 6)]]) * 60)
    }
    :local nc ($c . " -da:" . $d . " " . [:pick $t 0 8])
    :if ($dur > 0) do={ :set nc ($nc . " -ex:" . ($now + $dur) . " dur=" . $dur) }
    :local mb [$tag a=$a k="d"]
    :if (([:len $mb] > 0) && ($mb != "-")) do={ :set nc ($nc . " -dl:" . $mb) }
    /ip hotspot user set $id comment=$nc
    :if ([$tag a=$a k="m"] != "0") do={ /ip hotspot user set $id mac-address=$"mac-address" }
  }
}

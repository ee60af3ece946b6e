# nstp_clock - run by the scheduler at start-up and every 10 minutes (RouterOS 7.10+).
# Keeps the router's clock: NTP stays on, and the last known time is kept in nstp-clock.txt.
# A router without a battery clock comes back from a power cut in 1970; until NTP answers it is
# set to the kept time, so the tickets' -da:/-ex: stamps and the expire script keep working.
/system ntp client set enabled=yes
:local d [/system clock get date]
:local t [:pick [:tostr [/system clock get time]] 0 8]
:local f "nstp-clock.txt"
:if ([:len [/file find where name=$f]] = 0) do={
  /file add name=$f contents=($d . " " . $t)
} else={
  :local saved [/file get [find where name=$f] contents]
  :if ([:tonum [:pick $saved 0 4]] > [:tonum [:pick $d 0 4]]) do={
    :log warning ("NSTP clock: set back to " . $saved)
    /system clock set date=[:pick $saved 0 10] time=[:pick $saved 11 19]
  } else={
    /file set [find where name=$f] contents=($d . " " . $t)
  }
}

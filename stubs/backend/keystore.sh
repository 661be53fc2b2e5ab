#!/usr/bin/env bash
# Makes the backend stand-in's self-signed certificate (once): its SAN lists every host name the
# app calls, so HttpsURLConnection trusts the stand-in through the trust store surefire names.
set -eu
ks=$1
[ -f "$ks" ] && exit 0
mkdir -p "$(dirname "$ks")"
san=$(grep -v '^#' "$(dirname "$0")/hosts" | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
  -ext "san=$san" -storetype PKCS12 -keystore "$ks" -storepass stubpass -keypass stubpass >/dev/null

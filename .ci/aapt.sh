#!/bin/sh
# Unpacks the AAR dependencies into target/classes and generates R with Debian's aapt.
# $1 = target directory, $2 = framework-res.apk
set -e
T="$1"; FW="$2"
mkdir -p "$T/classes" "$T/generated-sources/r"
RES=""; PKGS=""
for a in "$T"/aar/*.aar; do
  [ -f "$a" ] || continue
  d="${a%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x "META-INF/*" || true; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && PKGS="$PKGS:$p"
  fi
done
ASSETS=""
[ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  $ASSETS -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "pub.devrel.easypermissions$PKGS"

#!/bin/bash
# Called by Maven: puts each AAR's classes on the class path and makes R with one aapt run.
set -e
cd "$(dirname "$0")/target"
rm -rf r aars && mkdir -p r aars classes test-classes/com/android/tools
res=
for aar in aar/*/*.aar; do
  d=aars/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  out=classes; [[ $aar == aar/test/* ]] && out=test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $out; done
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
# R only for the library packages whose classes read it
refs=$(grep -rhoa '[A-Za-z0-9_/]*/R\$' classes | sort -u)
used=$(for p in $pkgs; do grep -qF "${p//.//}/R\$" <<< "$refs" && echo $p; done | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S ../src/main/res $res --extra-packages "$used" -J r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=apps.skoutapp.skoutbox\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties

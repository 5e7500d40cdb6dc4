#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR to target/aar/. Does what the Android Gradle Plugin would:
#  1. puts each AAR's classes.jar (and libs/*.jar) into target/classes, so they are on
#     the compile and test class paths;
#  2. links app res + every AAR's res with aapt (v1) into target/resources.ap_ (the
#     resource apk Robolectric loads, see src/test/resources/com/android/tools/
#     test_config.properties) and writes R.java for each library package that has an
#     R class (non-empty R.txt) into target/generated-sources/aapt;
#  3. checks that the committed app R.java matches the ids aapt assigned (pinned by
#     src/main/res/values/public.xml), and drops aapt's copy of it.
set -euo pipefail
cd "$(dirname "$0")/.."
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
T=target; X=$T/aar/x; GEN=$T/generated-sources/aapt
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes"
res=(-S src/main/res); pkgs=()
for aar in "$T"/aar/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# aapt v1 (Android 10) does not know the <id name=".."/> shorthand, nor attrs newer
# than API 29 (android:lStar, API 31, in androidx.core's ColorStateListItem styleable).
sed -i -E -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' -e '/"android:lStar"/d' \
  "$X"/*/res/values/*.xml
rm -rf "$X"/*/res/*-v3[1-9]* "$X"/*/res/*-v[4-9][0-9]*
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$GEN" -F "$T/resources.ap_"
# androidx.core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar
# on API 31+: alias it to the app-namespace lStar entry (else NoSuchFieldError).
sed -i -E 's/^(\s*)public static final int ColorStateListItem_lStar *= *([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' \
  $(find "$GEN" -name R.java)

# committed R.java (fixed ids) vs. what aapt assigned
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
ids() { awk '/class [a-z]+ *\{/{c=$0; sub(/.*class /,"",c); sub(/ *\{.*/,"",c)}
             /int [A-Za-z0-9_]+ *= *0x/{l=$0; sub(/.*int /,"",l); gsub(/[ ;]/,"",l); print c"."l}' "$1"; }
committed=src/main/java/${app//.//}/R.java
if [ -f "$committed" ]; then
  missing=$(comm -23 <(ids "$committed" | sort) <(ids "$GEN/${app//.//}/R.java" | sort))
  [ -z "$missing" ] || { echo "R.java ids not assigned by aapt (fix res/values/public.xml):"; echo "$missing"; exit 1; }
  rm "$GEN/${app//.//}/R.java"
fi
echo "android-res: ${#pkgs[@]} library R classes, $(( ${#res[@]} / 2 )) res dirs -> $T/resources.ap_"

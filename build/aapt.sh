#!/usr/bin/env bash
# Puts the libraries' AAR classes on the class path (target/classes), compiles src/main/res with the
# libraries' res/ into R.java and a resource APK with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

for a in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    # aapt 1 knows no <id name=".."/> shorthand (aapt 2 does): spell it as an item
    [ -d "$d/res/values" ] && sed -i 's|<id name=|<item type="id" name=|g' "$d"/res/values/*.xml
  fi
done

res=(-S src/main/res)
pkgs=()
for d in $T/aars/*/; do
  if [ ! -f "$d/.unpacked" ]; then
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes
    done
    touch "$d/.unpacked"
  fi
  if [ -s "$d/R.txt" ] && [ -d "${d}res" ]; then
    res+=(-S "${d}res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/app-res.apk

root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/app-res.apk
android_merged_assets=$root/src/main/assets
android_custom_package=com.pelbelor.wizuser
PROPS
grep -q "$root/$T/classes" $T/classpath.txt 2>/dev/null || printf ':%s' "$root/$T/classes" >> $T/classpath.txt

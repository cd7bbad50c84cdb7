#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied every
# AAR to target/aar/<scope>/ (Maven itself puts no AAR on a class path). It
#  1. unzips each AAR, then its classes.jar (+ libs/*.jar) into target/classes (compile scope)
#     or target/test-classes (test scope),
#  2. runs aapt over the app's res/ (first -S wins) plus every AAR's res/, writing R.java for the
#     app and every library package, and a resource apk (with the assets) for Robolectric,
#  3. writes com/android/tools/test_config.properties onto the test class path.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] ||
  { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }

unz() { # zip dest
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else python3 -c 'import sys,zipfile; zipfile.ZipFile(sys.argv[1]).extractall(sys.argv[2])' "$1" "$2"; fi
}
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

res=(); libs=()
for aar in $T/aar/*/*.aar; do
  d=${aar%.aar}; scope=$(basename "$(dirname "$aar")")
  [ -d "$d" ] || unz "$aar" "$d"
  [ "$scope" = test ] && out=$T/test-classes || out=$T/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unz "$j" $out; done
  [ "$scope" = test ] && continue
  [ ! -d "$d"/res ] || res+=(-S "$d"/res)
  libs+=("$(pkg "$d"/AndroidManifest.xml)")
done

app=$(pkg src/main/AndroidManifest.xml)
extra=$(printf '%s\n' "${libs[@]}" | grep -vx "$app" | sort -u | paste -sd:)
[ ! -d src/main/assets ] || res+=(-A src/main/assets)
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -I "$FW" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$app
PROPS

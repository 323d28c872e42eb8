#!/usr/bin/env bash
# Does the part of an Android build that Maven has no plugin for, called by the pom in
# generate-sources: puts each AAR's classes on the class path, links the app's and the
# libraries' resources with Debian's aapt (R classes and the resource package Robolectric
# loads), generates the AIDL interfaces with Debian's aidl, and tells Robolectric where the
# app is.
set -euo pipefail
T=${1:?target dir}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$T/classes" "$T/test-classes" "$T/aar-res" "$T/generated-sources/r" \
         "$T/generated-sources/aidl" "$T/test-classes/com/android/tools"

# 1. AAR classes: main AARs into target/classes, test-only AARs into target/test-classes.
unpack_classes() { # aar dest
  local aar=$1 dest=$2 tmp
  tmp=$(mktemp -d)
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    # META-INF is left out but for the Kotlin module files (top-level functions need them).
    [ -f "$j" ] && { unzip -q -o "$j" -x "META-INF/*" -d "$dest" 2>/dev/null || true;
                     unzip -q -o "$j" "META-INF/*.kotlin_module" -d "$dest" 2>/dev/null || true; }
  done
  rm -rf "$tmp"
}
for kind in main test; do
  dest=$T/classes; [ $kind = test ] && dest=$T/test-classes
  for aar in "$T"/aars/$kind/*.aar; do
    [ -f "$aar" ] || continue
    stamp=$dest/.unpacked2-$(basename "$aar")
    [ -f "$stamp" ] && continue
    unpack_classes "$aar" "$dest"
    touch "$stamp"
  done
done

# 2. AAR resources, with the mechanical rewrites aapt v1 needs.
ATTRS=$T/framework-attrs.txt
[ -s "$ATTRS" ] || aapt dump resources "$FRAMEWORK" 2>/dev/null \
  | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's|android:attr/||' | sort -u > "$ATTRS"
packages=()
res_dirs=()
for aar in "$T"/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -f "$dir/.done2" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" 'res/*' 'assets/*' 'R.txt' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    [ -d "$dir/res" ] && python3 "$ROOT/tools/fix-aar-res.py" "$dir/res" "$ATTRS"
    touch "$dir/.done2"
  fi
  if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
  [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
done

extra=$(IFS=:; echo "${packages[*]}")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
# The app's assets and the libraries' (aapt takes one assets folder): merged into one.
rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
for d in "$T"/aar-res/*/assets "$ROOT/src/main/assets"; do
  [ -d "$d" ] && cp -r "$d"/. "$T/merged-assets/"
done
assets=(-A "$T/merged-assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$ROOT/src/main/res" "${res_dirs[@]}" \
  --extra-packages "$extra" "${assets[@]}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
python3 "$ROOT/tools/fix-r.py" "$T"

# 3. AIDL.
if [ -d "$ROOT/src/main/aidl" ]; then
  rm -rf "$T/generated-sources/aidl"; mkdir -p "$T/generated-sources/aidl"
  find "$ROOT/src/main/aidl" -name '*.aidl' | while read -r f; do
    aidl --lang=java -I "$ROOT/src/main/aidl" -o "$T/generated-sources/aidl" "$f"
  done
fi

# 4. Where Robolectric finds the app.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.sandbox.smart.cn
EOF

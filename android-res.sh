#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR to target/aars.
# 1. explodes each AAR; its classes.jar and libs/*.jar are unzipped into target/classes, where javac and surefire
#    see them (Maven itself cannot put an .aar on a classpath);
# 2. runs Debian's aapt (Android 10) over src/main/res plus every AAR's res/: the binary resource apk
#    target/resources.ap_, and R.java into target/generated-sources/r for the app and for each library package
#    whose bytecode reads its R class;
# 3. zips src/main/web into the asset web.zip;
# 4. writes com/android/tools/test_config.properties, which points Robolectric at that apk and the manifest.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
# Debian's aapt (Android 10) and the framework resources it compiles against; installed here when missing
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get install -y -q aapt android-framework-res >/dev/null || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res >/dev/null; }
fi
B=$PWD/target
rm -rf "$B/generated-sources/r"
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
package_of() { sed -n -E '/[[:space:]]package="/{s/.*[[:space:]]package="([^"]*)".*/\1/p;q;}' "$1"; }
res=() libs=() pkgs=()
for aar in "$B"/aars/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  # andserver bundles org.apache.http.legacy.jar, an SDK stub jar that throws "Stub!": httpcore/httpclient serve instead
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [[ $j == *http.legacy* ]] || unzip -qo "$j" -d "$B/classes"; done
  if [ -d "$d/res" ]; then
    # aapt 10 predates what newer AARs hold, which AAPT2 accepts: <id name="x"/> (lifecycle 2.3+, activity 1.2+,
    # savedstate 1.1+), a format on a framework attr in a styleable (constraintlayout 2), and an @id/ defined
    # further down the same layout (material 1.3+). Each is rewritten to its aapt 10 spelling, same meaning.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  libs+=("$(package_of "$d/AndroidManifest.xml")")
done
# aapt writes every R class with all the ids (~20k lines each): only for library packages whose R some class reads
for p in "${libs[@]}"; do
  if grep -rqaF --exclude='R.class' --exclude='R$*.class' "${p//.//}/R\$" "$B/classes"; then pkgs+=("$p"); fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
# web.zip (the Wi-Fi transfer site, CoreService unzips it into the vault folder) is zipped from src/main/web into a
# second asset folder; python3's zipfile stores each given path under its base name, so index.html sits at the root
rm -rf "$B/web-assets" && mkdir -p "$B/web-assets"
if command -v python3 >/dev/null; then python3 -m zipfile -c "$B/web-assets/web.zip" src/main/web/*
else (cd src/main/web && zip -qr "$B/web-assets/web.zip" .); fi
assets+=(-A "$B/web-assets")
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" -F "$B/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' "$B/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" "$(package_of src/main/AndroidManifest.xml)" \
  > "$B/test-classes/com/android/tools/test_config.properties"
# copy-dependencies never deletes: drop the copies so that a changed version leaves no stale AAR behind next build
rm -f "$B"/aars/*.aar

#!/bin/bash
# Run by Maven in generate-sources (pom.xml): stages the sources, unpacks the AARs, links the resources
# with Debian's aapt (R into the staged tree) and builds the native stand-ins of stubs/native.
set -e
cd "$(dirname "$0")/.."
T=target
SRC=$T/src

# 1. The AARs: classes.jar (and libs/*.jar) into the classes folders, res kept for aapt.
unpack() { # $1 = folder of .aar files, $2 = classes folder
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=$T/aar-res/$(basename "$a" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && (cd "$d" && unzip -qo "$OLDPWD/$a")
      # aapt 1 takes no <id name=".."/> in values files
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then (cd "$2" && unzip -qo "$OLDPWD/$j" -x 'META-INF/MANIFEST.MF' >/dev/null 2>&1); fi
    done
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

# 2. Sources: src/main/java less build/left-out.txt, with the stand-ins of stubs/java.
rm -rf $SRC && mkdir -p $SRC
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##') | sort > $T/all-sources.txt
grep -vE '^\s*(#|$)' build/left-out.txt | sed 's/\s.*//' | sort -u > $T/left-out.txt
comm -23 $T/all-sources.txt $T/left-out.txt > $T/staged-sources.txt
(cd src/main/java && tar cf - -T "$OLDPWD/$T/staged-sources.txt") | (cd $SRC && tar xf -)
if [ -d stubs/java ]; then cp -r stubs/java/. $SRC/; fi

# 3. Resources: R for the app and each package that imports its own R, and the linked resources for Robolectric.
RES=""; PKGS=""
for d in $T/aar-res/*; do
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
done
PKGS="$PKGS:$(tr '\n' ':' < build/r-packages.txt)"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
  -J $SRC -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.renvivex.swstclient
EOF

# 4. Native stand-ins: one shared library per name that the code loads.
mkdir -p $T/native
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/lib$(basename "$c" .c).so "$c"
done

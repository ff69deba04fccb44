#!/bin/sh
# Run by pom.xml in generate-sources, after the AAR dependencies were copied to target/aar.
# Puts each AAR's classes.jar contents into target/classes, compiles the resources of this
# project (src/main/res, src/test/res) and of the AARs with aapt into target/resources.ap_
# (read by Robolectric, see src/test/resources/com/android/tools/test_config.properties),
# and compiles the generated R classes (one per package) into target/classes.
set -e
cd target
mkdir -p classes r
S= P=
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d classes
  if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res -S ../src/test/res $S \
  ${P:+--extra-packages ${P#:}} -J r -F resources.ap_
javac -nowarn -d classes $(find r -name '*.java')

#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by maven-antrun-plugin.
#   unpack: unzips each AAR that Maven copied to target/aars and target/test-aars, and rewrites the
#           android.support class names in the layouts of the two libraries built against them.
#   link:   puts each AAR's classes into target/classes (test AARs into target/test-classes) and runs
#           aapt over the app's and the AARs' resources: R for the app and every AAR package goes to
#           target/generated-sources/r, the linked resources to target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
case "$1" in
unpack)
  for aar in $T/aars/*.aar $T/test-aars/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  done
  for d in $T/aars/com.afollestad.material-dialogs.core-*/ $T/aars/me.zhanghai.android.materialprogressbar.library-*/; do
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i \
      -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' \
      -e 's/android\.support\.v7\.widget\.AppCompat/androidx.appcompat.widget.AppCompat/g' {} +
  done
  ;;
link)
  framework=$2
  res=() pkgs=()
  mkdir -p $T/classes $T/test-classes $T/generated-sources/r
  for d in $T/aars/*/; do
    jar=$d/classes.jar
    [ -f "$d/classes-androidx.jar" ] && jar=$d/classes-androidx.jar
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d $T/classes
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
  done
  for d in $T/test-aars/*/; do
    unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d $T/test-classes
  done
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
  ;;
esac

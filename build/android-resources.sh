#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
# target/classes, and runs Debian's aapt over the app's and the libraries' resources: it writes R
# (app and libraries) to target/generated-sources/r and the resource apk Robolectric reads.
# Argument: the framework-res.apk to compile against.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES="" PKGS=""
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$OLDPWD/$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd $T/classes && jar xf "$OLDPWD/$j")
    done
    rm -rf $T/classes/META-INF
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.cardview and com.google.android.gms.maps keep the R.java of src/main/java
    if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ] && [ "$pkg" != com.google.android.gms.maps ]; then
        PKGS="$PKGS:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -A src/main/assets -I "$1" -J $T/generated-sources/r --extra-packages "${PKGS#:}" \
    -F $T/resources.ap_

#!/bin/sh
# Prints the home of the newest JDK under /usr/lib/jvm: Robolectric's Android SDK 35 needs Java 21
# or newer, where the machine's default java may be older.
best=""
best_version=0
for home in /usr/lib/jvm/*/; do
    [ -x "${home}bin/javac" ] || continue
    version=$(sed -n 's/^JAVA_VERSION="\([0-9]*\).*/\1/p' "${home}release" 2>/dev/null)
    if [ "${version:-0}" -gt "$best_version" ]; then
        best="${home%/}"
        best_version=$version
    fi
done
echo "$best"

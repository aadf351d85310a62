#!/usr/bin/env python3
"""Unpacks the Android libraries (AARs) that Maven copied: the classes of each (classes.jar and
libs/*.jar) into one classes folder, and its res/, AndroidManifest.xml and R.txt into a folder
of its own, which the app's resource step reads.
Usage: unpack_aars.py AAR_DIR CLASSES_DIR AAR_OUT_DIR"""
import io, os, shutil, sys, zipfile

aar_dir, classes_dir, out_dir = sys.argv[1:4]
shutil.rmtree(out_dir, ignore_errors=True)
for name in sorted(os.listdir(aar_dir)):
    if not name.endswith('.aar'):
        continue
    lib = os.path.join(out_dir, name[:-4])
    os.makedirs(lib)
    with zipfile.ZipFile(os.path.join(aar_dir, name)) as aar:
        for entry in aar.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    for member in jar.namelist():
                        if member.endswith('.class') or not (member.endswith('/') or member.startswith('META-INF/')):
                            jar.extract(member, classes_dir)
                        elif member.startswith('META-INF/') and member.endswith('.kotlin_module'):
                            jar.extract(member, classes_dir)
            elif entry.startswith('res/') or entry in ('AndroidManifest.xml', 'R.txt'):
                aar.extract(entry, lib)

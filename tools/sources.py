#!/usr/bin/env python3
"""Lays out the sources that the build compiles: every file under the given source roots, less
the first-commit files named in the list file (not-in-build.txt: one path a line, relative to
src/main/java, '#' starts a comment). The files are linked, not copied, into OUT.
Usage: sources.py LIST OUT ROOT..."""
import os, shutil, sys

listed, out, roots = sys.argv[1], sys.argv[2], sys.argv[3:]
left_out = set()
for line in open(listed):
    line = line.split('#', 1)[0].strip()
    if line:
        left_out.add(line)
shutil.rmtree(out, ignore_errors=True)
seen = set()
for root in roots:
    for folder, _, files in os.walk(root):
        for name in files:
            if not name.endswith(('.java', '.kt')):
                continue
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, root)
            if rel in left_out:
                continue
            if rel in seen:
                sys.exit('two source roots hold ' + rel)
            seen.add(rel)
            target = os.path.join(out, rel)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            os.symlink(os.path.abspath(path), target)
missing = [p for p in left_out if not os.path.exists(os.path.join(roots[0], p))]
if missing:
    sys.exit('the list names files that are not there: ' + ', '.join(sorted(missing)[:10]))
print('sources: %d files compiled, %d left out' % (len(seen), len(left_out)))

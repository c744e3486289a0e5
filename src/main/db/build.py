#!/usr/bin/env python3
"""Makes the app's database archive. Each NAME.sql beside this file is run into a new SQLite file
NAME.db, then each NAME.PART.sql into the same file; the files are stored in one ZIP archive at the
path given: the asset databases/data.7z that DbZipUtil unpacks into the app's databases folder at
start-up."""
import glob
import os
import sqlite3
import sys
import tempfile
import zipfile

out = sys.argv[1]
os.makedirs(os.path.dirname(out), exist_ok=True)
with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as archive, tempfile.TemporaryDirectory() as tmp:
    here = os.path.dirname(os.path.abspath(__file__))
    for sql in sorted(glob.glob(os.path.join(here, "*.sql"))):
        name = os.path.basename(sql)[:-len(".sql")]
        if "." in name:
            continue
        path = os.path.join(tmp, name + ".db")
        db = sqlite3.connect(path)
        for part in [sql] + sorted(glob.glob(os.path.join(here, name + ".*.sql"))):
            with open(part, encoding="utf-8") as f:
                db.executescript(f.read())
        db.commit()
        db.close()
        archive.write(path, name + ".db")

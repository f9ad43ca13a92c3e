<?php // Part of a stand-in of the app's PHP server for local runs: adds (or replaces) a user's review of a getaway and recomputes its rating.
require __DIR__ . '/_db.php';

save_review('g', body());

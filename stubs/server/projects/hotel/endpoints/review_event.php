<?php // Part of a stand-in of the app's PHP server for local runs: adds or changes a user's review of an event/deal.
require __DIR__ . '/_db.php';

save_review('e', body());

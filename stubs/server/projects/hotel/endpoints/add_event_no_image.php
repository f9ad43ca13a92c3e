<?php // Part of a stand-in of the app's PHP server for local runs: adds or updates an event/deal without a new image.
require __DIR__ . '/_db.php';

save_event(body(), null);

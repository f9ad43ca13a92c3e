<?php // Part of a stand-in of the app's PHP server for local runs: the reviews of a getaway.
require __DIR__ . '/_db.php';

list_reviews('g');

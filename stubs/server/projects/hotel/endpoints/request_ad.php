<?php // Part of a stand-in of the app's PHP server for local runs: full URLs of the current ad and of the searching gif.
require __DIR__ . '/_db.php';

$media = 'http://' . $_SERVER['HTTP_HOST'] . '/projects/hotel/media/';
reply(['current_ad' => $media . setting('current_ad'), 'searching_gif' => $media . setting('searching_gif')]);

<?php // Part of a stand-in of the app's PHP server for local runs: adds or updates an event/deal with an image (multipart: text_part, pic).
require __DIR__ . '/_db.php';

$f = $_FILES['pic'] ?? null;
$name = $f ? basename($f['name']) : '';
if (!$f || $f['error'] !== UPLOAD_ERR_OK || !preg_match('/^[\w.-]+\.(png|jpe?g|gif|webp|bmp)$/i', $name)) msg('The image could not be received', false);
save_event(body('text_part'), $name, $f['tmp_name']);

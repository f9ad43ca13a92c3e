<?php // Part of a stand-in of the app's PHP server for local runs: rows changed since the app's last_update, per table asked.
require __DIR__ . '/_db.php';

const COLUMNS = [
    'tbl_county' => 'id, c_name, last_update',
    'tbl_getaway_type' => 'id, gt_name, last_update',
    'tbl_event_type' => 'id, name, last_update',
    'tbl_getaway' => 'id, g_name, tbl_getaway_type_id, tbl_county_id, gallery, info, location, rating, status, last_update',
];
$data = [];
foreach (body() as $table => $since) {
    if (!isset(COLUMNS[$table])) continue;
    $rows = q('SELECT ' . COLUMNS[$table] . " FROM $table WHERE last_update > ? ORDER BY id", [(string) $since])->fetchAll();
    $data[] = ['tn' => $table, 'td' => $rows];
}
reply(['data' => $data, 'version_code' => (int) setting('version_code')]);

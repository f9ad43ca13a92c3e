<?php // Part of a stand-in of the app's PHP server for local runs: a venue's events or deals, or all venues' active ones.
require __DIR__ . '/_db.php';

$b = body();
$type = (int) ($b['tbl_event_type_id'] ?? 0);
$rows = !empty($b['is_all_getaways'])
    ? q(EVENT_SQL . ' WHERE e.tbl_event_type_id = ? AND e.status = 1 AND g.status = 1 ORDER BY e.id DESC', [$type])
    : q(EVENT_SQL . ' WHERE e.tbl_event_type_id = ? AND e.getaway_id = ? ORDER BY e.id DESC', [$type, (int) ($b['getaway_id'] ?? 0)]);
reply(array_map('event_row', $rows->fetchAll()));

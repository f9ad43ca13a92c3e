<?php // Part of a stand-in of the app's PHP server for local runs: one event/deal by id, or {}.
require __DIR__ . '/_db.php';

$r = q(EVENT_SQL . ' WHERE e.id = ?', [(int) (body()['id'] ?? 0)])->fetch();
reply($r ? event_row($r) : new stdClass());

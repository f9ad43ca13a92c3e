-- Part of a stand-in of the app's PHP server for local runs: schema and seed data, run once to make data/hotel.sqlite.
CREATE TABLE settings (k TEXT PRIMARY KEY, v TEXT);
CREATE TABLE tbl_county (id INTEGER PRIMARY KEY, c_name TEXT, last_update TEXT);
CREATE TABLE tbl_getaway_type (id INTEGER PRIMARY KEY, gt_name TEXT, last_update TEXT);
CREATE TABLE tbl_event_type (id INTEGER PRIMARY KEY, name TEXT, last_update TEXT);
-- password NULL means the first password, which equals g_name; last_*/prev_* hold the two latest logins.
CREATE TABLE tbl_getaway (id INTEGER PRIMARY KEY, g_name TEXT UNIQUE, tbl_getaway_type_id INTEGER, tbl_county_id INTEGER,
  gallery TEXT, info TEXT, location TEXT, rating REAL DEFAULT 0, status INTEGER DEFAULT 1, last_update TEXT,
  password TEXT, last_login TEXT, last_login_info TEXT, prev_login TEXT, prev_login_info TEXT);
CREATE TABLE tbl_event (id INTEGER PRIMARY KEY, getaway_id INTEGER, tbl_event_type_id INTEGER, description TEXT,
  media TEXT DEFAULT '', status INTEGER DEFAULT 1, last_update TEXT);
-- kind 'g': review of a getaway, 'e': of an event/deal; one per msisdn and item.
CREATE TABLE tbl_review (kind TEXT, item_id INTEGER, msisdn TEXT, date TEXT, user TEXT, text TEXT, rating INTEGER,
  PRIMARY KEY (kind, item_id, msisdn));
CREATE TABLE tbl_access_log (id INTEGER PRIMARY KEY, device_id TEXT, getaway_id INTEGER, version_code TEXT,
  u_name TEXT, msisdn TEXT, at TEXT);

INSERT INTO settings VALUES ('version_code', '104'), ('current_ad', 'ads/ad.png'), ('searching_gif', 'searching.gif');
INSERT INTO tbl_county VALUES (1, 'Lakeside', '2024-01-01 08:00:00'), (2, 'Coastal', '2024-01-01 08:00:00'),
  (3, 'Highland', '2024-01-01 08:00:00');
INSERT INTO tbl_getaway_type VALUES (1, 'Hotels', '2024-01-01 08:00:00'), (2, 'Lodges', '2024-01-01 08:00:00'),
  (3, 'Tours', '2024-01-01 08:00:00'), (4, 'Restaurants', '2024-01-01 08:00:00');
INSERT INTO tbl_event_type VALUES (1, 'Events', '2024-01-01 08:00:00'), (2, 'Deals', '2024-01-01 08:00:00');

INSERT INTO tbl_getaway (id, g_name, tbl_getaway_type_id, tbl_county_id, gallery, info, location, rating, last_update) VALUES
 (1, 'Blue Lagoon Hotel', 1, 2, '["getaways/blue.png","getaways/teal.png","getaways/purple.png"]',
  '["42 sea-view rooms","Pool and spa","Breakfast included"]', '{"lat":-4.05,"lon":39.66}', 4.5, '2024-01-02 09:00:00'),
 (2, 'Summit Hotel', 1, 3, '["getaways/grey.png","getaways/blue.png"]',
  '["Conference hall","Free Wi-Fi"]', '{"lat":-0.42,"lon":36.95}', 0, '2024-01-02 09:00:00'),
 (3, 'Lakeview Hotel', 1, 1, '["getaways/teal.png"]', '["Lake-side garden"]', '', 0, '2024-01-02 09:00:00'),
 (4, 'Cedar Lodge', 2, 3, '["getaways/green.png","getaways/yellow.png"]',
  '["Log cabins","Camp fire every night"]', '{"lat":-0.15,"lon":37.31}', 3, '2024-01-02 09:00:00'),
 (5, 'Savanna Lodge', 2, 1, '["getaways/yellow.png","getaways/orange.png","getaways/green.png"]',
  '["Game drives","Bush dinners"]', '{"lat":-0.36,"lon":36.08}', 0, '2024-01-02 09:00:00'),
 (6, 'River Rafting Tours', 3, 1, '["getaways/blue.png","getaways/green.png"]',
  '["Half-day and full-day trips","Guides and gear included"]', '{"lat":-0.71,"lon":36.43}', 0, '2024-01-02 09:00:00'),
 (7, 'Coral Dive Tours', 3, 2, '', '["Reef dives for beginners"]', '', 0, '2024-01-02 09:00:00'),
 (8, 'Spice Garden', 4, 2, '["getaways/red.png","getaways/orange.png"]',
  '["Swahili dishes","Open 10:00 - 23:00"]', '{"lat":-4.06,"lon":39.67}', 0, '2024-01-02 09:00:00'),
 (9, 'Highland Grill', 4, 3, '["getaways/red.png"]', '["Grills and salads"]', '', 0, '2024-01-02 09:00:00'),
 (10, 'Corner Cafe', 4, 1, '', '["Coffee and pastries"]', '', 0, '2024-01-02 09:00:00');

INSERT INTO tbl_event (id, getaway_id, tbl_event_type_id, description, media, status, last_update) VALUES
 (1, 1, 1, '{"e_name":"Jazz Night","e_desc":"Live jazz by the pool","e_time_from":"2030-06-20 19:00:00","e_time_to":"2030-06-20 23:00:00","e_charges":"500","e_other_info":"Dress smart"}',
  'event1.png', 1, '2024-01-03 10:00:00'),
 (2, 1, 2, '{"e_name":"Weekend Offer","e_desc":"Two nights for the price of one","e_time_from":"","e_time_to":"","e_charges":"8000","e_other_info":"Book early"}',
  'deal1.png', 1, '2024-01-03 10:00:00');

INSERT INTO tbl_review VALUES
 ('g', 1, '254700000001', '1704186000000', 'Amina', 'Lovely rooms and a great pool', 4),
 ('g', 1, '254700000002', '1704272400000', 'Brian', 'Perfect weekend', 5),
 ('g', 4, '254700000001', '1704358800000', 'Amina', 'Cosy, but the road is rough', 3),
 ('e', 1, '254700000002', '1704445200000', 'Brian', 'Great music', 5);

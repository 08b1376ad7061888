-- Stand-in for the plant's WSPS service (not the real one): made-up master data for its H2 database.
-- Employees in department 12, designation 7 are the press shop's operators (GlVars).
INSERT INTO machines VALUES ('CU-01', 'Cutting Saw 1', 'CU'), ('CU-02', 'Cutting Saw 2', 'CU'), ('FG-01', 'Forging Press 1', 'FG');
INSERT INTO employees VALUES ('E101', 'Ravi Kumar', 'S1', 12, 7), ('E102', 'Anil Sharma', 'S1', 12, 7),
    ('E103', 'Suresh Patil', 'S1', 12, 7), ('E201', 'Meena Joshi', 'S1', 14, 3);
INSERT INTO attendance VALUES ('E101', CURRENT_DATE, '06:00'), ('E102', CURRENT_DATE, '06:10'),
    ('E201', CURRENT_DATE, '06:05'), ('E103', DATEADD('DAY', -1, CURRENT_DATE), '06:00');
INSERT INTO input_items VALUES ('10101', 501, 'Round Bar 100 mm EN8'), ('10102', 502, 'Round Bar 80 mm EN19');
INSERT INTO components VALUES ('20101', '20101 - Billet 100x250 EN8', 'Billet 100 x 250 EN8', 'P-20101', 'S131'),
    ('20102', '20102 - Billet 80x180 EN19', 'Billet 80 x 180 EN19', 'P-20102', 'S131');
INSERT INTO component_details VALUES ('20101', 'CUO', DATE '2020-01-01', 1, '30101', '10101', '20101', 0.25, 100),
    ('20102', 'CUO', DATE '2020-01-01', 1, '30102', '10102', '20102', 0.18, 80);
INSERT INTO lots VALUES ('L-2401', 'GRN-9001'), ('L-2402', 'GRN-9002');
INSERT INTO rods (LotNo, RodNo, InputItemId, Diameter, Length, Weight) VALUES
    ('L-2401', 11, 501, 100, 6, 369.7), ('L-2401', 12, 501, 100, 6, 369.7), ('L-2401', 15, 501, 100, 6, 369.7),
    ('L-2402', 21, 502, 80, 6, 236.6), ('L-2402', 22, 502, 80, 6, 236.6);
INSERT INTO consumables VALUES (1, 8, 'ST08', '40001', 'Cotton Waste', 'KG'), (2, 8, 'ST08', '40002', 'Hand Gloves', 'PAIR'),
    (3, 8, 'ST08', '40003', 'Cutting Oil', 'LTR'), (4, 7, 'ST07', '40011', 'Saw Blade', 'NOS'), (5, 7, 'ST07', '40012', 'Marking Paint', 'LTR');
INSERT INTO loss_reasons VALUES ('Blade Change'), ('Power Failure'), ('Material Shortage');

INSERT INTO invoice (id, customer, amount, quantity, status, urgent, issued_at, city) VALUES
(1, 'Alice', 100.50, 2, 'PAID', TRUE, '2026-03-28 08:00:00', 'Tirana'),
(2, 'Bob', 250.00, 10, 'DRAFT', FALSE, '2026-03-29 10:00:00', 'Durres'),
(3, 'carol', 75.25, 12, 'PAID', NULL, '2026-03-30 18:45:30.5', 'Vlore'),
(4, 'Dan', 30.00, 9, 'CANCELLED', FALSE, '2026-03-29 00:00:00', 'Tirana');

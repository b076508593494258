-- Paint colours. Rebuild the bundled database: see README.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE PaintColorCollections (Id INTEGER PRIMARY KEY, CollectionName VARCHAR, CollectionOrder INTEGER, ImageThumbnail2x BLOB);
INSERT INTO PaintColorCollections (Id, CollectionName, CollectionOrder) VALUES
  (1, 'Timeless Classics', 1),
  (2, 'Modern Living', 2),
  (3, 'Nature Inspired', 3);
UPDATE PaintColorCollections SET ImageThumbnail2x = X'89504E470D0A1A0A0000000D4948445200000001000000010802000000907753DE0000000C4944415478DA63F8FFFF3F0005FE02FE331295140000000049454E44AE426082';
CREATE TABLE PaintColors (Id INTEGER PRIMARY KEY, ColorNumber VARCHAR, ColorName VARCHAR, CollectionId INTEGER, ColorFamily VARCHAR, Red INTEGER, Green INTEGER, Blue INTEGER,
  Combo1a VARCHAR, Combo1b VARCHAR, Combo2a VARCHAR, Combo2b VARCHAR, Combo3a VARCHAR, Combo3b VARCHAR, Combo4a VARCHAR, Combo4b VARCHAR, Combo5a VARCHAR, Combo5b VARCHAR);
-- Combos: five pairs of colour numbers shown with the colour as swatches.
INSERT INTO PaintColors VALUES
  (1, 'C101', 'Lemon Zest', 1, 'Yellow', 250, 226, 90, 'C102', 'C103', 'C105', 'C108', 'C111', 'C114', 'C118', 'C121', 'C126', 'C130'),
  (2, 'C102', 'Buttercup', 2, 'Yellow', 243, 210, 80, 'C103', 'C104', 'C106', 'C109', 'C112', 'C115', 'C119', 'C122', 'C127', 'C131'),
  (3, 'C103', 'Pale Straw', 3, 'Yellow', 240, 228, 160, 'C104', 'C105', 'C107', 'C110', 'C113', 'C116', 'C120', 'C123', 'C128', 'C132'),
  (4, 'C104', 'Tangerine', 1, 'Orange', 242, 133, 0, 'C105', 'C106', 'C108', 'C111', 'C114', 'C117', 'C121', 'C124', 'C129', 'C133'),
  (5, 'C105', 'Apricot', 2, 'Orange', 251, 206, 177, 'C106', 'C107', 'C109', 'C112', 'C115', 'C118', 'C122', 'C125', 'C130', 'C134'),
  (6, 'C106', 'Burnt Orange', 3, 'Orange', 204, 85, 0, 'C107', 'C108', 'C110', 'C113', 'C116', 'C119', 'C123', 'C126', 'C131', 'C135'),
  (7, 'C107', 'Brick Red', 1, 'Red', 203, 65, 84, 'C108', 'C109', 'C111', 'C114', 'C117', 'C120', 'C124', 'C127', 'C132', 'C136'),
  (8, 'C108', 'Crimson', 2, 'Red', 220, 20, 60, 'C109', 'C110', 'C112', 'C115', 'C118', 'C121', 'C125', 'C128', 'C133', 'C101'),
  (9, 'C109', 'Cranberry', 3, 'Red', 149, 36, 53, 'C110', 'C111', 'C113', 'C116', 'C119', 'C122', 'C126', 'C129', 'C134', 'C102'),
  (10, 'C110', 'Blush', 1, 'Pink', 222, 93, 131, 'C111', 'C112', 'C114', 'C117', 'C120', 'C123', 'C127', 'C130', 'C135', 'C103'),
  (11, 'C111', 'Rose Petal', 2, 'Pink', 246, 194, 200, 'C112', 'C113', 'C115', 'C118', 'C121', 'C124', 'C128', 'C131', 'C136', 'C104'),
  (12, 'C112', 'Flamingo', 3, 'Pink', 252, 142, 172, 'C113', 'C114', 'C116', 'C119', 'C122', 'C125', 'C129', 'C132', 'C101', 'C105'),
  (13, 'C113', 'Lavender', 1, 'Purple', 181, 126, 220, 'C114', 'C115', 'C117', 'C120', 'C123', 'C126', 'C130', 'C133', 'C102', 'C106'),
  (14, 'C114', 'Plum', 2, 'Purple', 142, 69, 133, 'C115', 'C116', 'C118', 'C121', 'C124', 'C127', 'C131', 'C134', 'C103', 'C107'),
  (15, 'C115', 'Amethyst', 3, 'Purple', 153, 102, 204, 'C116', 'C117', 'C119', 'C122', 'C125', 'C128', 'C132', 'C135', 'C104', 'C108'),
  (16, 'C116', 'Sky Blue', 1, 'Blue', 135, 206, 235, 'C117', 'C118', 'C120', 'C123', 'C126', 'C129', 'C133', 'C136', 'C105', 'C109'),
  (17, 'C117', 'Navy', 2, 'Blue', 0, 0, 128, 'C118', 'C119', 'C121', 'C124', 'C127', 'C130', 'C134', 'C101', 'C106', 'C110'),
  (18, 'C118', 'Cornflower', 3, 'Blue', 100, 149, 237, 'C119', 'C120', 'C122', 'C125', 'C128', 'C131', 'C135', 'C102', 'C107', 'C111'),
  (19, 'C119', 'Sage', 1, 'Green', 188, 184, 138, 'C120', 'C121', 'C123', 'C126', 'C129', 'C132', 'C136', 'C103', 'C108', 'C112'),
  (20, 'C120', 'Forest Green', 2, 'Green', 34, 139, 34, 'C121', 'C122', 'C124', 'C127', 'C130', 'C133', 'C101', 'C104', 'C109', 'C113'),
  (21, 'C121', 'Mint', 3, 'Green', 152, 255, 152, 'C122', 'C123', 'C125', 'C128', 'C131', 'C134', 'C102', 'C105', 'C110', 'C114'),
  (22, 'C122', 'Chocolate', 1, 'Brown', 123, 63, 0, 'C123', 'C124', 'C126', 'C129', 'C132', 'C135', 'C103', 'C106', 'C111', 'C115'),
  (23, 'C123', 'Chestnut', 2, 'Brown', 149, 69, 53, 'C124', 'C125', 'C127', 'C130', 'C133', 'C136', 'C104', 'C107', 'C112', 'C116'),
  (24, 'C124', 'Tan', 3, 'Brown', 210, 180, 140, 'C125', 'C126', 'C128', 'C131', 'C134', 'C101', 'C105', 'C108', 'C113', 'C117'),
  (25, 'C125', 'Linen', 1, 'Neutral', 250, 240, 230, 'C126', 'C127', 'C129', 'C132', 'C135', 'C102', 'C106', 'C109', 'C114', 'C118'),
  (26, 'C126', 'Beige', 2, 'Neutral', 245, 245, 220, 'C127', 'C128', 'C130', 'C133', 'C136', 'C103', 'C107', 'C110', 'C115', 'C119'),
  (27, 'C127', 'Sand', 3, 'Neutral', 194, 178, 128, 'C128', 'C129', 'C131', 'C134', 'C101', 'C104', 'C108', 'C111', 'C116', 'C120'),
  (28, 'C128', 'Snow', 1, 'White', 255, 250, 250, 'C129', 'C130', 'C132', 'C135', 'C102', 'C105', 'C109', 'C112', 'C117', 'C121'),
  (29, 'C129', 'Ivory', 2, 'White', 255, 255, 240, 'C130', 'C131', 'C133', 'C136', 'C103', 'C106', 'C110', 'C113', 'C118', 'C122'),
  (30, 'C130', 'Cotton', 3, 'White', 250, 250, 245, 'C131', 'C132', 'C134', 'C101', 'C104', 'C107', 'C111', 'C114', 'C119', 'C123'),
  (31, 'C131', 'Silver', 1, 'Gray', 192, 192, 192, 'C132', 'C133', 'C135', 'C102', 'C105', 'C108', 'C112', 'C115', 'C120', 'C124'),
  (32, 'C132', 'Slate', 2, 'Gray', 112, 128, 144, 'C133', 'C134', 'C136', 'C103', 'C106', 'C109', 'C113', 'C116', 'C121', 'C125'),
  (33, 'C133', 'Pewter', 3, 'Gray', 150, 168, 161, 'C134', 'C135', 'C101', 'C104', 'C107', 'C110', 'C114', 'C117', 'C122', 'C126'),
  (34, 'C134', 'Onyx', 1, 'Black', 53, 56, 57, 'C135', 'C136', 'C102', 'C105', 'C108', 'C111', 'C115', 'C118', 'C123', 'C127'),
  (35, 'C135', 'Charcoal', 2, 'Black', 54, 69, 79, 'C136', 'C101', 'C103', 'C106', 'C109', 'C112', 'C116', 'C119', 'C124', 'C128'),
  (36, 'C136', 'Jet', 3, 'Black', 40, 40, 40, 'C101', 'C102', 'C104', 'C107', 'C110', 'C113', 'C117', 'C120', 'C125', 'C129');

-- Paint products. Rebuild the bundled database: see README.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Products (Id INTEGER PRIMARY KEY, ProductId VARCHAR, ProductName VARCHAR, ProductDescription VARCHAR, ProductFeatures VARCHAR,
  Sheen VARCHAR, Category VARCHAR, ImageThumbnail2x BLOB, Image BLOB);
INSERT INTO Products (Id, ProductId, ProductName, ProductDescription, ProductFeatures, Sheen, Category) VALUES
  (1, 'P101', 'Pure Interior Flat', 'A flat interior paint that hides surface flaws on walls and ceilings.', 'Low odour. Hides imperfections. Easy to touch up.', 'Flat', 'Interior'),
  (2, 'P102', 'Silk Touch Eggshell', 'A washable eggshell paint for living rooms, bedrooms and hallways.', 'Washable. Soft lustre. Stain resistant.', 'Eggshell', 'Interior'),
  (3, 'P103', 'Kitchen and Bath Satin', 'A satin paint that stands up to moisture in kitchens and bathrooms.', 'Mildew resistant. Scrubbable. Quick drying.', 'Satin', 'Interior'),
  (4, 'P201', 'WeatherGuard Flat', 'A flat exterior paint for siding, stucco and brick.', 'Resists fading. Resists peeling. Self priming.', 'Flat', 'Exterior'),
  (5, 'P202', 'All Season Satin', 'A satin exterior paint that can be applied in cool weather.', 'Applies down to 2 degrees C. Dirt resistant.', 'Satin', 'Exterior'),
  (6, 'P203', 'Trim and Door Gloss', 'A high gloss paint for exterior trim, doors and shutters.', 'Durable shine. Fast drying. Block resistant.', 'Gloss', 'Exterior'),
  (7, 'P301', 'Deck Guard Semi-Transparent Stain', 'A semi-transparent stain that shows the grain of decks and fences.', 'Water repellent. UV protection.', 'Semi-Transparent', 'Stain'),
  (8, 'P302', 'Solid Colour Stain', 'An opaque stain that covers weathered wood in a uniform colour.', 'Hides the grain. Long lasting colour.', 'Solid', 'Stain'),
  (9, 'P303', 'Clear Wood Sealer', 'A clear sealer that protects new wood and keeps its natural look.', 'Water repellent. Non yellowing.', 'Clear', 'Stain');
UPDATE Products SET
  ImageThumbnail2x = X'89504E470D0A1A0A0000000D4948445200000004000000040802000000269309290000000F4944415478DA63F88F041888E30000DB902FD1D73E0CF50000000049454E44AE426082';
UPDATE Products SET Image = ImageThumbnail2x;

-- The user's data: settings and favourites. Rebuild the bundled database: see README.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE Settings (name VARCHAR PRIMARY KEY, value VARCHAR);
INSERT INTO Settings VALUES
  ('ShowTutorial', 'Y'),
  ('LastVersionCheckDate', '1356998400000'),
  ('ColorsDbVersion', '1'),
  ('ProductsDbVersion', '1'),
  ('IsMetricSelected', 'false'),
  ('IsFirstUsage', 'Y'),
  ('RatingCounter', '5'),
  ('RatingCounterDefault', '5');
CREATE TABLE Favorites (Id INTEGER PRIMARY KEY AUTOINCREMENT, Position INTEGER, Name VARCHAR, Thumbnail BLOB, Image BLOB);
CREATE TABLE FavoriteSwatches (Id INTEGER PRIMARY KEY AUTOINCREMENT, FavouriteId INTEGER, PrimaryColor VARCHAR, SecondaryColor VARCHAR, TertiaryColor VARCHAR);
CREATE TABLE FavoriteProducts (Id INTEGER PRIMARY KEY AUTOINCREMENT, FavouriteId INTEGER, ProductNumber VARCHAR);

-- The label database: one statement per line. DataMapper reads language, label (English) and label_lng (other languages, by language code).
CREATE TABLE language (LanguageId INTEGER PRIMARY KEY, Code TEXT NOT NULL, Name TEXT NOT NULL);
CREATE TABLE label (pageId TEXT NOT NULL, elementId TEXT NOT NULL, text TEXT);
CREATE TABLE label_lng (pageId TEXT NOT NULL, elementId TEXT NOT NULL, languageId TEXT NOT NULL, text TEXT);
INSERT INTO language (LanguageId, Code, Name) VALUES (1, 'en', 'English');
INSERT INTO language (LanguageId, Code, Name) VALUES (2, 'de', 'Deutsch');

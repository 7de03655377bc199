-- The bundled database that DatabaseHandler copies from the assets on first run.
-- The build turns this file into englishlisteningthtversion14052016V1.sqlite with sqlite3.
-- AudioURL holds the Base64 of the lesson's audio address (MyCipher.decodeFile reads it).

CREATE TABLE "Level1" (Title TEXT, Content TEXT, AudioURL TEXT, Level TEXT, Quiz TEXT, Ans TEXT, Favorite TEXT, Down TEXT);
INSERT INTO "Level1" VALUES ('Greetings', '<p>Hello! My name is Anna. Nice to meet you.</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvZWFzeTEubXAz', '1', '<p>What is her name?</p>', '<p>Her name is Anna.</p>', '0', '0');
INSERT INTO "Level1" VALUES ('At the shop', '<p>I would like two apples, please.</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvZWFzeTIubXAz', '2', '<p>How many apples does he want?</p>', '<p>Two.</p>', '0', '0');
INSERT INTO "Level1" VALUES ('My family', '<p>I have one brother and one sister.</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvZWFzeTMubXAz', '3', '0', '0', '0', '0');

CREATE TABLE "Level2" (Title TEXT, Content TEXT, AudioURL TEXT, Level TEXT, Quiz TEXT, Ans TEXT, Favorite TEXT, Down TEXT);
INSERT INTO "Level2" VALUES ('A day at school', '<p>Tom goes to school by bus every morning.</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvbWVkaXVtMS5tcDM=', '1', '<p>How does Tom go to school?</p>', '<p>By bus.</p>', '0', '0');
INSERT INTO "Level2" VALUES ('The weather', '<p>It is raining today, so take an umbrella.</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvbWVkaXVtMi5tcDM=', '2', '0', '0', '0', '0');
INSERT INTO "Level2" VALUES ('Weekend plans', '<p>On Saturday we will visit the museum.</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvbWVkaXVtMy5tcDM=', '3', '<p>Where will they go?</p>', '<p>To the museum.</p>', '0', '0');

CREATE TABLE "Level3" (Title TEXT, Content TEXT, AudioURL TEXT, Level TEXT, Quiz TEXT, Ans TEXT, Favorite TEXT, Down TEXT);
INSERT INTO "Level3" VALUES ('A job interview', '<p>Tell me about your last position and why you left it.</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvZGlmZmljdWx0MS5tcDM=', '1', '<p>What does the interviewer ask?</p>', '<p>About the last position.</p>', '0', '0');
INSERT INTO "Level3" VALUES ('Climate news', '<p>Scientists reported the warmest year on record.</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvZGlmZmljdWx0Mi5tcDM=', '2', '<p>What did scientists report?</p>', '<p>The warmest year on record.</p>', '0', '0');
INSERT INTO "Level3" VALUES ('Booking a flight', '<p>I need a return ticket to London for next Friday.</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvZGlmZmljdWx0My5tcDM=', '3', '0', '0', '0', '0');

CREATE TABLE "Story" (Title TEXT, Content TEXT, AudioURL TEXT, Level TEXT, Quiz TEXT, Ans TEXT, Favorite TEXT, Down TEXT);
INSERT INTO "Story" VALUES ('The lost key', '<p>Once upon a time a boy lost the key to his house...</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvc3RvcnkxLm1wMw==', '1', '<p>What did the boy lose?</p>', '<p>His key.</p>', '0', '0');
INSERT INTO "Story" VALUES ('The old tree', '<p>An old tree stood alone on a hill for a hundred years.</p>', 'aHR0cDovL25ld2F1ZGlvLmV4YW1wbGUvZmlsZXMvc3RvcnkyLm1wMw==', '2', '<p>Where did the tree stand?</p>', '<p>On a hill.</p>', '0', '0');

CREATE TABLE "Like" (Id INTEGER, Title TEXT, Volume TEXT, Language TEXT, TitleSearch TEXT);
CREATE TABLE "Country" (Name TEXT);

CREATE TABLE "Conversation" (Title TEXT, Content TEXT, Audio TEXT, Story TEXT, Level INTEGER, Flag INTEGER);
INSERT INTO "Conversation" VALUES ('Saying hello', '{"data1": {"conv": "A: Hello, how are you?", "nomal": "http://newaudio.example/files/conv1_1.mp3"}, "data2": {"conv": "B: Fine, thanks. And you?", "nomal": "http://newaudio.example/files/conv1_2.mp3"}}', 'http://newaudio.example/files/conv1.mp3', 'Two friends meet in the street.', 1, 1);
INSERT INTO "Conversation" VALUES ('Asking the way', '{"data1": {"conv": "A: Excuse me, where is the station?", "nomal": "http://newaudio.example/files/conv2_1.mp3"}, "data2": {"conv": "B: Go straight on and turn left.", "nomal": "http://newaudio.example/files/conv2_2.mp3"}}', 'http://newaudio.example/files/conv2.mp3', '0', 1, 1);
INSERT INTO "Conversation" VALUES ('Ordering food', '{"data1": {"conv": "A: Can I see the menu, please?", "nomal": "http://newaudio.example/files/conv3_1.mp3"}, "data2": {"conv": "B: Of course. Here you are.", "nomal": "http://newaudio.example/files/conv3_2.mp3"}}', 'http://newaudio.example/files/conv3.mp3', 'A couple is having dinner in a restaurant.', 2, 1);
INSERT INTO "Conversation" VALUES ('At the doctor', '{"data1": {"conv": "A: What seems to be the problem?", "nomal": "http://newaudio.example/files/conv4_1.mp3"}, "data2": {"conv": "B: I have had a headache for two days.", "nomal": "http://newaudio.example/files/conv4_2.mp3"}}', 'http://newaudio.example/files/conv4.mp3', 'Mark visits his doctor.', 3, 1);
INSERT INTO "Conversation" VALUES ('A business call', '{"data1": {"conv": "A: Could I speak to Ms Lee, please?", "nomal": "http://newaudio.example/files/conv5_1.mp3"}, "data2": {"conv": "B: I am afraid she is in a meeting.", "nomal": "http://newaudio.example/files/conv5_2.mp3"}}', 'http://newaudio.example/files/conv5.mp3', 'A client calls an office.', 4, 1);

CREATE TABLE "Idiom" (Name TEXT, Detail TEXT);
INSERT INTO "Idiom" VALUES ('Break the ice', '<h3>Break the ice</h3><p>To make people feel relaxed when they first meet.</p><p><i>He told a joke to break the ice.</i></p>');
INSERT INTO "Idiom" VALUES ('Piece of cake', '<h3>Piece of cake</h3><p>Something very easy to do.</p><p><i>The test was a piece of cake.</i></p>');

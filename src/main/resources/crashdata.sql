CREATE TABLE IF NOT EXISTS crashdata (
	day DATE,
	map INT,
	mapnavi INT,
	rate DOUBLE,
	sv VARCHAR(32),
	os VARCHAR(16)
);

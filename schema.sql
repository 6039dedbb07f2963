-- Tables of one dslab database. The currentDB lookup in DataBaseManager reads the first four.

create table currentDB (
	dslabDatabase_id int not null
);

create table databaseAddress (
	id int not null primary key,
	ip int unsigned not null,
	port int not null
);

create table user (
	id int not null primary key,
	user_name varchar(255) not null,
	password varchar(255) not null
);

create table dslabDatabase (
	id int not null primary key,
	database_name varchar(255) not null,
	dbAddress_id int not null,
	user_id int not null
);

-- Users and their messages, written and read by lanlenex.rmi.NotificationsServer.

create table userData (
	id int not null auto_increment primary key,
	name varchar(255),
	email varchar(255) not null unique,
	role varchar(255),
	classroom varchar(255),
	send_mail boolean not null default false
);

create table notificationMessage (
	message_id int not null auto_increment primary key,
	user_id int not null,
	message text,
	date bigint not null,
	filename varchar(255),
	file longblob
);

-- an upgrade the test database is past
create table e5upgradeone (id int);

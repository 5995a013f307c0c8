-- the upgrade the test applies: two statements
create table e5upgradetwo (id int);
insert into e5upgradetwo values (2);

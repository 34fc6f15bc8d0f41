-- 中心管理库与两个机构库; 以root执行: mariadb -uroot < db/setup.sql (可重复执行)
CREATE DATABASE IF NOT EXISTS backend_admin;
CREATE DATABASE IF NOT EXISTS backend_org1;
CREATE DATABASE IF NOT EXISTS backend_org2;

CREATE USER IF NOT EXISTS 'backend'@'127.0.0.1' IDENTIFIED BY 'backend';
CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
GRANT ALL PRIVILEGES ON backend_admin.* TO 'backend'@'127.0.0.1', 'backend'@'localhost';
GRANT ALL PRIVILEGES ON backend_org1.* TO 'backend'@'127.0.0.1', 'backend'@'localhost';
GRANT ALL PRIVILEGES ON backend_org2.* TO 'backend'@'127.0.0.1', 'backend'@'localhost';

-- 数据库连接池配置, 及机构所用的连接池
DROP TABLE IF EXISTS backend_admin.config_dbpool_org, backend_admin.config_dbpool;
CREATE TABLE backend_admin.config_dbpool (
    id INT PRIMARY KEY,
    db_ip VARCHAR(64) NOT NULL,
    db_port INT NOT NULL,
    db_name VARCHAR(64) NOT NULL,
    db_username VARCHAR(64) NOT NULL,
    db_password VARCHAR(64) NOT NULL
);
CREATE TABLE backend_admin.config_dbpool_org (
    org_id BIGINT PRIMARY KEY,
    pool_id INT NOT NULL
);
INSERT INTO backend_admin.config_dbpool VALUES
    (1, '127.0.0.1', 3306, 'backend_org1', 'backend', 'backend'),
    (2, '127.0.0.1', 3306, 'backend_org2', 'backend', 'backend');
INSERT INTO backend_admin.config_dbpool_org VALUES (1, 1), (2, 2);

-- 机构数据
DROP TABLE IF EXISTS backend_org1.account, backend_org2.account;
CREATE TABLE backend_org1.account (id INT PRIMARY KEY, balance INT UNSIGNED NOT NULL);
CREATE TABLE backend_org2.account (id INT PRIMARY KEY, balance INT UNSIGNED NOT NULL);
INSERT INTO backend_org1.account VALUES (1, 100);
INSERT INTO backend_org2.account VALUES (1, 100);

CREATE TABLE IF NOT EXISTS t_bastax_taxproject (
    fid BIGINT NOT NULL PRIMARY KEY,
    fnumber VARCHAR(50) DEFAULT ' ' NOT NULL,
    fname VARCHAR(255) DEFAULT ' ' NOT NULL,
    forgid BIGINT DEFAULT 0 NOT NULL,
    ftaxorgid BIGINT DEFAULT 0 NOT NULL,
    fswqsytfl CHAR(1) DEFAULT ' ' NOT NULL,
    fsyjhjsff CHAR(1) DEFAULT '0' NOT NULL,
    fyzjsqdff CHAR(1) DEFAULT ' ' NOT NULL
);

-- 表结构：表名为实体类名的下划线形式，列名为属性名的下划线形式
CREATE TABLE IF NOT EXISTS sys_user (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  dept_id BIGINT, login_name VARCHAR(30) NOT NULL UNIQUE, user_name VARCHAR(30), user_type VARCHAR(2), email VARCHAR(50), phonenumber VARCHAR(11), sex VARCHAR(1), password VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS sys_role (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  role_name VARCHAR(30), role_key VARCHAR(100), data_scope INT DEFAULT 1, perms VARCHAR(2000)
);
CREATE TABLE IF NOT EXISTS sys_user_role (user_id BIGINT NOT NULL, role_id BIGINT NOT NULL, PRIMARY KEY (user_id, role_id));
CREATE TABLE IF NOT EXISTS sys_role_dept (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  role_id BIGINT, dept_id BIGINT
);
CREATE TABLE IF NOT EXISTS sys_dept (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  parent_id BIGINT, dept_name VARCHAR(30)
);
CREATE TABLE IF NOT EXISTS sys_dict_data (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  dict_type VARCHAR(100), dict_value INT, dict_label VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS sys_logininfor (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  login_name VARCHAR(50), ipaddr VARCHAR(128), status INT, msg VARCHAR(255), login_time DATETIME
);
CREATE TABLE IF NOT EXISTS sys_runtime_error (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  title VARCHAR(200), error_type INT, position VARCHAR(500), content MEDIUMTEXT, processed INT DEFAULT 0, processe_by VARCHAR(64), processe_time DATETIME
);
CREATE TABLE IF NOT EXISTS sys_common_var (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  var_name VARCHAR(100), var_key VARCHAR(100), var_value VARCHAR(500), var_type INT
);
CREATE TABLE IF NOT EXISTS sys_config (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  config_name VARCHAR(100), config_key VARCHAR(100) UNIQUE, config_value VARCHAR(2000), config_type INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS sys_dbdata (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  file_name VARCHAR(200), file_path VARCHAR(500), remote_path VARCHAR(500), file_exist INT DEFAULT 1, restore_count INT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS sys_region (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  parent_id BIGINT, title VARCHAR(100), type INT, country_code BIGINT
);
CREATE TABLE IF NOT EXISTS sys_template (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  name VARCHAR(100), type INT, content TEXT, template_path VARCHAR(500), original_name VARCHAR(200), params_config VARCHAR(2000)
);
CREATE TABLE IF NOT EXISTS sys_mfile (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  file_name VARCHAR(200), file_type VARCHAR(100), file_size BIGINT, business VARCHAR(100), file_path VARCHAR(500), remote INT DEFAULT 0, valid INT DEFAULT 1
);
CREATE TABLE IF NOT EXISTS front_user (
  id BIGINT AUTO_INCREMENT PRIMARY KEY, create_by VARCHAR(64), create_time DATETIME, update_by VARCHAR(64), update_time DATETIME, del_flag INT DEFAULT 0, remark VARCHAR(500),
  login_name VARCHAR(50) NOT NULL, password VARCHAR(50), nick_name VARCHAR(50), phonenumber VARCHAR(11), available INT DEFAULT 1
);

-- 初始数据：admin/admin123(管理员)，test/test123(普通角色)
INSERT IGNORE INTO sys_dept (id, parent_id, dept_name) VALUES (100, NULL, '总公司'), (101, 100, '研发部'), (102, 101, '研发一组');
INSERT IGNORE INTO sys_user (id, dept_id, login_name, user_name, user_type, password) VALUES
  (1, 100, 'admin', '管理员', '00', '172eee54aa664e9dd0536b063796e54e'),
  (2, 101, 'test', '测试用户', '00', '912b7bc95fb9e6885a4685746433f39a');
INSERT IGNORE INTO sys_role (id, role_name, role_key, data_scope, perms) VALUES
  (1, '超级管理员', 'admin', 1, ''),
  (2, '普通角色', 'common', 4, 'front:frontUser:view,front:frontUser:list,system:config:view,system:config:list,system:config:edit,monitor:logininfor:view,monitor:logininfor:list');
INSERT IGNORE INTO sys_user_role (user_id, role_id) VALUES (1, 1), (2, 2);
INSERT IGNORE INTO sys_region (id, parent_id, title, type, country_code) VALUES (1, 0, '全部', 0, NULL), (86, 1, '中国', 1, 86);
-- 七牛参数为空时文件存本地(profile目录)；短信接口地址可指向stubs/中的替身
INSERT IGNORE INTO sys_config (id, config_name, config_key, config_value, config_type) VALUES
  (1, '七牛AccessKey', 'qiniu.access.key', '', 1),
  (2, '七牛SecretKey', 'qiniu.secret.key', '', 1),
  (3, '七牛文件空间名', 'qiniu.bucket.file', '', 1),
  (4, '七牛文件空间域名', 'qiniu.domain.file', '', 1),
  (5, '七牛上传地址', 'qiniu.host.up', '', 1),
  (6, '七牛管理地址', 'qiniu.host.rs', '', 1),
  (7, '七牛列举地址', 'qiniu.host.rsf', '', 1),
  (8, '短信接口地址', 'sms.aliyun.endpoint', 'dysmsapi.aliyuncs.com', 1),
  (9, '短信AccessKey', 'sms.aliyun.access.key', '', 1),
  (10, '短信Secret', 'sms.aliyun.secret.key', '', 1),
  (11, '短信签名', 'sms.aliyun.sign.name', 'Tiny', 1),
  (12, '短信模板', 'sms.aliyun.template.code', 'SMS_0001', 1),
  (13, '接口IP白名单', 'api.ip.white.list', '127.0.0.1,0:0:0:0:0:0:0:1', 1),
  (14, '系统名称', 'sys.name', 'Tiny后台管理系统', 0);

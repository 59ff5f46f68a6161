/** 后台页面共用：列表(查询、分页、排序、选择删除、导出)、表单保存(唯一校验)，结果提示AjaxResult的msg */
var baseUrl = location.pathname.replace(/\/(add|edit|detail)\b.*/, '');
var yesNo = ['否', '是'];
/** 列表的分页、排序等参数 */
var queryParams = {pageNum: 1, pageSize: 10};
/** 行的主键属性 */
var keyField = 'id';
/** 列表状态与页面元素 */
var rowActions = [], rows, listResult, listColumns, queryForm, dataTable, editForm;
/** 属性的显示名 */
var labels = {id:'编号',loginName:'登录名',password:'密码',nickName:'昵称',phonenumber:'手机号',available:'可用',remark:'备注',
    createBy:'创建人',createTime:'创建时间',varName:'变量名',varKey:'变量键',varValue:'变量值',varType:'变量类型',
    configName:'参数名',configKey:'键名',configValue:'键值',configType:'系统内置',title:'标题',type:'类型',countryCode:'国家代码',
    ipaddr:'IP',status:'状态',msg:'信息',loginTime:'时间',errorType:'错误类型',position:'位置',content:'内容',
    processed:'已处理',processeBy:'处理人',processeTime:'处理时间',fileName:'文件名',filePath:'路径',remotePath:'远程路径',
    fileExist:'文件存在',restoreCount:'还原次数','params[restoreCount]':'还原次数',fileType:'类型',fileSize:'大小',business:'业务',
    remote:'远程',valid:'有效',name:'名称',templatePath:'文件',paramsConfig:'参数(每行 名称:说明)',templateFile:'模板文件',
    bucketName:'空间',prefixName:'前缀',pageLimit:'每页'};
/** 按下标取值的属性的选项 */
var options = {available:yesNo,fileExist:yesNo,remote:yesNo,valid:yesNo,processed:yesNo,configType:yesNo,
    status:['成功','失败'],errorType:['后台','接口'],'params[restoreCount]':['0次','1次','多次']};
/** 列表按钮：a新增 r删除 x导出 */
var toolbarActions = {
    a: ['新增', () => open(baseUrl + '/add')],
    r: ['删除', () => removeSelected()],
    x: ['导出', () => post(baseUrl + '/export', queryData())
        .then(result => result.code ? showMsg(result) : open('/profile/download/' + result.msg))]
};

/** 写出页面 */
function writePage(html) {
    document.write('<style>table{border-collapse:collapse}td,th{border:1px solid #999;padding:2px 6px}#editForm label{display:block;margin:8px}</style>' + html);
}

/** POST提交(FormData或对象)，返回json；会话失效时转登录页 */
function post(url, data) {
    return fetch(url, {method: 'POST', body: data instanceof FormData ? data : new URLSearchParams(data)})
        .then(response => response.redirected ? new Promise(() => top.location = '/login') : response.json());
}

/** 提示结果的msg(有data时附上) */
function showMsg(result) {
    alert(result.msg + (result.data != null ? ' ' + JSON.stringify(result.data) : ''));
    return result;
}

/** 执行列表的操作，提示结果后刷新 */
function doAction(path, data) {
    post(baseUrl + '/' + path, data).then(result => {
        showMsg(result);
        query();
    });
}

/** 转义HTML */
function escapeHtml(value) {
    return String(value ?? '').replace(/[&<]/g, c => c == '&' ? '&amp;' : '&lt;');
}

/** 输入项 名称[:h隐藏 a多行 f文件 d只显示]，T为查询时间段 */
function inputHtml(spec) {
    let [name, flags = ''] = spec.split(':');
    let disabled = flags.includes('d') ? ' disabled' : '';
    if (name == 'T') return '时间<input type=date name=params[beginTime]>-<input type=date name=params[endTime]> ';
    if (flags == 'h') return `<input type=hidden name=${name}>`;
    let input = options[name]
        ? `<select name=${name}${disabled}><option value="">` + options[name].map((text, i) => `<option value=${i}>${text}`).join('') + '</select>'
        : flags.includes('a') ? `<textarea name=${name}${disabled} rows=6 cols=80></textarea>`
        : `<input name=${name}${disabled}${flags == 'f' ? ' type=file' : ''}>`;
    return `<label>${labels[name] || name} ${input}</label> `;
}

/** 列表页：查询项，列(空则取行的属性)，按钮(a新增 e编辑 r删除 x导出)，其它按钮，行按钮 */
function listPage(search, columns, buttons, moreButtons, moreRowActions) {
    listColumns = columns && columns.split(',');
    writePage('<form id=queryForm>' + (search ? search.split(',').map(inputHtml).join('') : '') + '<button>查询</button></form>'
        + '<p id=toolbar></p><table id=dataTable></table>'
        + '<p><button onclick=turnPage(-1)>上一页</button> <span id=pageInfo></span> <button onclick=turnPage(1)>下一页</button>');
    queryForm = document.getElementById('queryForm');
    dataTable = document.getElementById('dataTable');
    queryForm.onsubmit = event => {
        event.preventDefault();
        queryParams.pageNum = 1;
        query();
    };
    let actions = (buttons.match(/[arx]/g) || []).map(k => toolbarActions[k]).concat(moreButtons || []);
    for (let [text, handler] of actions) {
        document.getElementById('toolbar').append(Object.assign(document.createElement('button'), {textContent: text, onclick: handler}), ' ');
    }
    rowActions = (buttons.includes('e') ? [['编辑', row => open(baseUrl + '/edit/' + row.id)]] : []).concat(moreRowActions || []);
    onload = query;
}

/** 翻页，step为-1或1 */
function turnPage(step) {
    queryParams.pageNum = Math.max(1, queryParams.pageNum + step);
    query();
}

/** 按列排序，再点反向 */
function sortBy(column) {
    queryParams.orderByColumn = column;
    queryParams.isAsc = queryParams.isAsc == 'asc' ? 'desc' : 'asc';
    query();
}

/** 查询条件及列表的分页、排序参数 */
function queryData() {
    let data = new FormData(queryForm);
    for (let k in queryParams) data.set(k, queryParams[k]);
    return data;
}

/** 按查询条件取列表并显示 */
function query() {
    post(baseUrl + '/list', queryData()).then(result => {
        if (result.code) return showMsg(result);
        listResult = result;
        rows = result.rows;
        let columns = listColumns || Object.keys(rows[0] || {});
        let head = '<tr><th><input type=checkbox onclick="for(let box of dataTable.querySelectorAll(\'td input\'))box.checked=this.checked">'
            + columns.map(k => `<th onclick=sortBy('${k}')>${labels[k] || k}`).join('') + '<th>';
        let body = rows.map((row, i) => `<tr><td><input type=checkbox value=${i}>`
            + columns.map(k => '<td>' + escapeHtml(options[k] && row[k] != null ? options[k][row[k]] : row[k])).join('')
            + '<td>' + rowActions.map((action, j) => `<a href=# onclick="rowActions[${j}][1](rows[${i}]);return false">${action[0]}</a> `).join(''));
        dataTable.innerHTML = head + body.join('');
        document.getElementById('pageInfo').textContent = `共${result.total}条 第${queryParams.pageNum}页`;
    });
}

/** 勾选的行 */
function selectedRows() {
    return [...dataTable.querySelectorAll('td input:checked')].map(box => rows[box.value]);
}

/** 删除勾选的行，message为确认提示 */
function removeSelected(message) {
    let data = new FormData(queryForm);
    let ids = selectedRows().map(row => row[keyField]).join();
    if (!ids) return alert('请选择');
    data.set('ids', ids);
    if (confirm(message || '确定删除?')) doAction('remove', data);
}

/** 表单页：数据，输入项，唯一校验[属性,地址,附加属性]，可改的项(其余只读，''时只显示) */
function formPage(data, fields, unique, writable) {
    writePage('<form id=editForm>' + ((/^id/.test(fields) ? '' : 'id:h,') + fields).split(',').map(inputHtml).join('')
        + '<button>保存</button></form>');
    editForm = document.getElementById('editForm');
    for (let k in data) {
        let element = editForm.elements[k];
        if (element && element.type != 'file') element.value = data[k] ?? '';
    }
    if (writable != null) {
        let names = writable.split(',');
        for (let element of editForm.elements) {
            if (!names.includes(element.name)) {
                element[element.tagName == 'SELECT' ? 'disabled' : 'readOnly'] = true;
            }
        }
        if (!writable) editForm.lastChild.remove();
    }
    editForm.onsubmit = async event => {
        event.preventDefault();
        let formData = new FormData(editForm);
        let value = unique && formData.get(unique[0]);
        let other = unique && formData.get(unique[2]);
        if (value) {
            let check = new FormData(editForm);
            check.set('id', formData.get('id') || 0);
            check.set('name', unique[0]);
            check.set('value', value);
            if (other) check.set('others', unique[2] + '=' + other);
            if (!await post(baseUrl + '/' + (unique[1] || 'isUnique'), check)) return alert(labels[unique[0]] + '已存在');
        }
        let result = showMsg(await post(location.pathname.match(/.*\/(add|edit)/)[0], formData));
        if (!result.code) {
            opener?.query?.();
            close();
        }
    };
}

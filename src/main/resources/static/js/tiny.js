/** 后台页面共用：列表(查询、分页、排序、选择删除、导出)、表单保存(唯一校验)，结果提示AjaxResult的msg */
var B=location.pathname.replace(/\/(add|edit|detail)\b.*/,''),N=['否','是'],S={pageNum:1,pageSize:10},K='id',R=[],V,Y,
T={id:'编号',loginName:'登录名',password:'密码',nickName:'昵称',phonenumber:'手机号',available:'可用',remark:'备注',createBy:'创建人',createTime:'创建时间',varName:'变量名',varKey:'变量键',varValue:'变量值',varType:'变量类型',configName:'参数名',configKey:'键名',configValue:'键值',configType:'系统内置',title:'标题',type:'类型',countryCode:'国家代码',ipaddr:'IP',status:'状态',msg:'信息',loginTime:'时间',errorType:'错误类型',position:'位置',content:'内容',processed:'已处理',processeBy:'处理人',processeTime:'处理时间',fileName:'文件名',filePath:'路径',remotePath:'远程路径',fileExist:'文件存在',restoreCount:'还原次数','params[restoreCount]':'还原次数',fileType:'类型',fileSize:'大小',business:'业务',remote:'远程',valid:'有效',name:'名称',templatePath:'文件',paramsConfig:'参数(每行 名称:说明)',templateFile:'模板文件',bucketName:'空间',prefixName:'前缀',pageLimit:'每页'},
O={available:N,fileExist:N,remote:N,valid:N,processed:N,configType:N,status:['成功','失败'],errorType:['后台','接口'],'params[restoreCount]':['0次','1次','多次']},
D={a:['新增',()=>open(B+'/add')],r:['删除',()=>X()],x:['导出',()=>P(B+'/export',new FormData(q)).then(r=>r.code?M(r):open('/profile/download/'+r.msg))]};
function W(h){document.write('<style>table{border-collapse:collapse}td,th{border:1px solid #999;padding:2px 6px}#f label{display:block;margin:8px}</style>'+h)}
function P(u,d){return fetch(u,{method:'POST',body:d instanceof FormData?d:new URLSearchParams(d)}).then(r=>r.redirected?new Promise(()=>top.location='/login'):r.json())}
function M(r){alert(r.msg+(r.data!=null?' '+JSON.stringify(r.data):''));return r}
function A(p,d){P(B+'/'+p,d).then(r=>{M(r);Q()})}
function H(v){return String(v??'').replace(/[&<]/g,c=>c=='&'?'&amp;':'&lt;')}
/** 输入项 名称[:h隐藏 a多行 f文件 d只显示]，T为查询时间段 */
function I(s){let[n,t='']=s.split(':'),a=t.includes('d')?' disabled':'';
 return n=='T'?'时间<input type=date name=params[beginTime]>-<input type=date name=params[endTime]> ':t=='h'?`<input type=hidden name=${n}>`:`<label>${T[n]||n} `+(O[n]?`<select name=${n}${a}><option value="">${O[n].map((v,i)=>`<option value=${i}>${v}`).join('')}</select>`:t.includes('a')?`<textarea name=${n}${a} rows=6 cols=80></textarea>`:`<input name=${n}${a}${t=='f'?' type=file':''}>`)+'</label> '}
/** 列表页：s查询项，c列(空则取行的属性)，f按钮(a新增 e编辑 r删除 x导出)，b其它按钮，r行按钮 */
function L(s,c,f,b,r){L.c=c&&c.split(',');
 W(`<form id=q>${s?s.split(',').map(I).join(''):''}<button>查询</button></form><p id=bs></p><table id=t></table><p><button onclick=G(-1)>上一页</button> <span id=g></span> <button onclick=G(1)>下一页</button>`);
 q.onsubmit=e=>{e.preventDefault();S.pageNum=1;Q()};
 for(let[l,h]of(f.match(/[arx]/g)||[]).map(k=>D[k]).concat(b||[])){let e=document.createElement('button');e.textContent=l;e.onclick=h;bs.append(e,' ')}
 R=(f.includes('e')?[['编辑',x=>open(B+'/edit/'+x.id)]]:[]).concat(r||[]);onload=Q}
function G(i){S.pageNum=Math.max(1,S.pageNum+i);Q()}
function Z(k){S.orderByColumn=k;S.isAsc=S.isAsc=='asc'?'desc':'asc';Q()}
function Q(c){let d=new FormData(q);for(let k in S)d.set(k,S[k]);P(B+'/list',d).then(r=>{if(r.code)return M(r);Y=r;V=r.rows;c=L.c||Object.keys(V[0]||{});
 t.innerHTML='<tr><th><input type=checkbox onclick="for(e of t.querySelectorAll(\'td input\'))e.checked=this.checked">'+c.map(k=>`<th onclick=Z('${k}')>${T[k]||k}`).join('')+'<th>'+V.map((x,i)=>`<tr><td><input type=checkbox value=${i}>`+c.map(k=>'<td>'+H(O[k]&&x[k]!=null?O[k][x[k]]:x[k])).join('')+'<td>'+R.map((a,j)=>`<a href=# onclick="R[${j}][1](V[${i}]);return false">${a[0]}</a> `).join('')).join('');
 g.textContent=`共${r.total}条 第${S.pageNum}页`})}
/** 选中的行 */
function C(){return[...t.querySelectorAll('td input:checked')].map(e=>V[e.value])}
function X(m){let d=new FormData(q),i=C().map(x=>x[K]).join();if(!i)return alert('请选择');d.set('ids',i);confirm(m||'确定删除?')&&A('remove',d)}
/** 表单页：o数据，s输入项，u唯一校验[属性,地址,附加属性]，w可改的项(其余只读，''时只显示) */
function F(o,s,u,w){W(`<form id=f>${((/^id/.test(s)?'':'id:h,')+s).split(',').map(I).join('')}<button>保存</button></form>`);
 for(let k in o)if(f.elements[k]&&f.elements[k].type!='file')f.elements[k].value=o[k]??'';
 if(w!=null){for(let e of f.elements)w.split(',').includes(e.name)||(e.tagName=='SELECT'?e.disabled=1:e.readOnly=1);w||f.lastChild.remove()}
 f.onsubmit=async e=>{e.preventDefault();let d=new FormData(f),v=u&&d.get(u[0]),x=u&&d.get(u[2]);
  if(v){let c=new FormData(f);c.set('id',d.get('id')||0);c.set('name',u[0]);c.set('value',v);x&&c.set('others',u[2]+'='+x);
   if(!await P(B+'/'+(u[1]||'isUnique'),c))return alert(T[u[0]]+'已存在')}
  M(await P(location.pathname.match(/.*\/(add|edit)/)[0],d)).code||(opener&&opener.Q&&opener.Q(),close())}}

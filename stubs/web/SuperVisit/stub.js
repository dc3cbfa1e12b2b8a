/*
 * Stand-ins for the company's H5 pages, which are not part of this project: one plain page per
 * page path the app opens (plus Module.html, the entry page for a ModuleId). The build zips
 * stubs/web into assets/Web.zip. Each page shows its path, the query it was opened with, and
 * buttons for the calls of the web container's NativeApp bridge (ui/BaseWebActivity).
 */
function onSelectUser(user) {
    document.getElementById('user').textContent = user.name + ' (' + user.userId + ')';
}

(function () {
    var lines = [], pairs = location.search.substring(1).split('&');
    for (var i = 0; i < pairs.length; i++) {
        var kv = pairs[i].split('=');
        if (kv[0]) lines.push(kv[0] + ' = ' + decodeURIComponent(kv[1] || ''));
    }
    document.write('<pre id="query"></pre><p id="user"></p>'
        + '<button onclick="NativeApp.selectUser(\'onSelectUser\')">选择人员</button> '
        + '<button onclick="NativeApp.setChanged()">已修改</button> '
        + '<button onclick="NativeApp.close()">返回</button>');
    document.getElementById('query').textContent = lines.join('\n');
})();

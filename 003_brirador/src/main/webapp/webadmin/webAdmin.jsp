<%@ page import="com.brirador.web.webadmin.WebAdminBean, com.brirador.web.webadmin.LogFilesBean, org.apache.commons.lang.StringEscapeUtils" %><%
    WebAdminBean bean = (WebAdminBean) session.getAttribute("webAdminBean");
    LogFilesBean logFiles = (LogFilesBean) session.getAttribute("logFilesBean");
    String[] apps = bean.getAppNames();
%><HTML><HEAD><TITLE>Application Administration</TITLE></HEAD><BODY>
<H3>Application Administration</H3>
<FORM method="POST" action="/aldavio/webadmin/webadmin.html">
<SELECT name="webAdminBean.selectedAppName">
<% for (int i = 0; i < apps.length; i++) { %>
<OPTION value="<%= StringEscapeUtils.escapeHtml(apps[i]) %>"<%= apps[i].equals(bean.getSelectedAppName()) ? " SELECTED" : "" %>><%= StringEscapeUtils.escapeHtml(apps[i]) %></OPTION>
<% } %>
</SELECT>
<INPUT type="SUBMIT" value="select">
</FORM>
<P><%= StringEscapeUtils.escapeHtml(bean.getSelectedAppName()) %>: <%= bean.getSelectedAppRunning() ? "running" : "not running" %></P>
<FORM method="POST" action="/aldavio/webadmin/webadmin.html">
<INPUT type="SUBMIT" name="webAdminBean.selectedAppAction" value="start">
<INPUT type="SUBMIT" name="webAdminBean.selectedAppAction" value="stop">
</FORM>
<HR>
Log files
<UL>
<% if (logFiles != null && logFiles.getContainsNames()) { String[] names = logFiles.getDisplayFileNames(); for (int i = 0; i < names.length; i++) { %>
<LI><%= StringEscapeUtils.escapeHtml(names[i]) %></LI>
<% } } %>
</UL>
<HR>
<A HREF="/aldavio/config/menu">Menu</A>
</BODY></HTML>

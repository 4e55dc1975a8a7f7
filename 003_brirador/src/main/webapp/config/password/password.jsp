<%@ page import="com.brirador.web.servlet.config.PasswordBean, org.apache.commons.lang.StringEscapeUtils" %><%
    PasswordBean bean = (PasswordBean) session.getAttribute("passwordBean");
    String[] userIDs = bean.getUserIDs();
%><HTML><HEAD><TITLE><%= bean.getTitle() %></TITLE></HEAD><BODY>
<H3><%= bean.getTitle() %></H3>
<% if (bean.getStatusString() != null) { %><P><STRONG><%= StringEscapeUtils.escapeHtml(bean.getStatusString()) %></STRONG></P><% } %>
<FORM method="POST" action="<%= bean.getFormAction() %>">
<TABLE>
<TR><TD>User</TD><TD><SELECT name="passwordBean.selectedUserID">
<% for (int i = 0; i < userIDs.length; i++) { String u = StringEscapeUtils.escapeHtml(userIDs[i]); %>
<OPTION value="<%= u %>"<%= userIDs[i].equals(bean.getSelectedUserID()) ? " SELECTED" : "" %>><%= u %></OPTION>
<% } %>
</SELECT></TD></TR>
<TR><TD>Old Password</TD><TD><INPUT type="PASSWORD" name="passwordBean.oldPassword"></TD></TR>
<TR><TD>New Password</TD><TD><INPUT type="PASSWORD" name="passwordBean.newPassword"></TD></TR>
<TR><TD>Confirm Password</TD><TD><INPUT type="PASSWORD" name="passwordBean.confirmPassword"></TD></TR>
</TABLE>
<INPUT type="SUBMIT" name="passwordBean.action" value="Update Password">
<HR>
<INPUT type="SUBMIT" name="passwordBean.action" value="Menu">
<INPUT type="SUBMIT" name="passwordBean.action" value="Logout">
</FORM>
</BODY></HTML>

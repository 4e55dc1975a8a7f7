<%@ page import="com.brirador.web.servlet.config.ValidatorBean, org.apache.commons.lang.StringEscapeUtils" %><%!
    static String v(String s) { return s == null ? "" : StringEscapeUtils.escapeHtml(s); }
%><%
    ValidatorBean bean = (ValidatorBean) session.getAttribute("validatorBean");
%><HTML><HEAD><TITLE><%= bean.getTitle() %></TITLE></HEAD><BODY>
<H3><%= bean.getTitle() %></H3>
<% if (bean.getStatusString() != null) { %><P><STRONG><%= v(bean.getStatusString()) %></STRONG></P><% } %>
<FORM method="POST" action="<%= bean.getFormAction() %>">
<TABLE>
<TR><TD>Current Validator</TD><TD><%= v(bean.getOldValidatorClass()) %></TD></TR>
<TR><TD>New Validator</TD><TD><INPUT type="TEXT" name="validatorBean.newValidatorClass" value="<%= v(bean.getNewValidatorClass()) %>"></TD></TR>
</TABLE>
<% if (bean.getStatus() == ValidatorBean.STATUS_CONFIRMING_UPDATE) { %>
<INPUT type="SUBMIT" name="validatorBean.action" value="<%= ValidatorBean.ACTION_CONFIRM_UPDATE %>">
<% } %>
<INPUT type="SUBMIT" name="validatorBean.action" value="<%= ValidatorBean.ACTION_UPDATE %>">
<INPUT type="SUBMIT" name="validatorBean.action" value="<%= ValidatorBean.ACTION_VIEW %>">
</FORM>
<HR>
<FORM method="POST" action="<%= bean.getFormAction() %>" enctype="multipart/form-data">
<INPUT type="HIDDEN" name="validatorBean.action" value="<%= ValidatorBean.ACTION_DEPLOY %>">
Validator Java file <INPUT type="FILE" name="validatorBean.validatorJavaFile">
<INPUT type="SUBMIT" value="<%= ValidatorBean.ACTION_DEPLOY %>">
</FORM>
<HR>
<FORM method="POST" action="<%= bean.getFormAction() %>">
<INPUT type="SUBMIT" name="validatorBean.action" value="Menu">
<INPUT type="SUBMIT" name="validatorBean.action" value="Logout">
</FORM>
</BODY></HTML>

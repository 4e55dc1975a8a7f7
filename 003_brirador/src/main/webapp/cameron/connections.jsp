<%@ include file="model.jspf" %><HTML><HEAD><TITLE>FIX Engine Administration</TITLE></HEAD><BODY>
<H3>FIX Engine Administration</H3>
<A HREF="/aldavio/cameron/connections.html">Connections</A> | <A HREF="/aldavio/cameron/parties.html">Parties</A> | <A HREF="/aldavio/cameron/log.html">Logs</A> | <A HREF="/aldavio/config/menu">Menu</A>
<% String[] sides = { "buy", "sell" };
   for (int s = 0; s < sides.length; s++) {
       String prefix = sides[s] + "ConnectionsBean";
       ConnectionsBean bean = (ConnectionsBean) session.getAttribute(prefix);
       WebTableModel m = bean.getWebTableModel(); %>
<HR>
<% if (!bean.getConnectionAlive()) { %>
<H4><%= h(m.getTableTitle()) %></H4><P>The <%= sides[s] %> FIX engine is not connected.</P>
<% } else { %>
<FORM method="POST" action="/aldavio/cameron/connections.html" name="<%= h(m.getFormName()) %>">
<INPUT type="HIDDEN" name="source" value="<%= sides[s] %>">
<% table(m, out); %>
<SELECT name="commandIndex">
<% List commands = m.getCommands(); for (int c = 0; c < commands.size(); c++) { %><OPTION value="<%= c %>"><%= h(commands.get(c)) %></OPTION><% } %>
</SELECT>
<INPUT type="SUBMIT" name="action" value="command">
<BR>
Command <INPUT type="TEXT" name="<%= prefix %>.commandInput" size="50">
<INPUT type="SUBMIT" name="action" value="execute">
<INPUT type="SUBMIT" name="action" value="help">
</FORM>
<% if (bean.getCommandOutput() != null) { %><PRE><%= h(bean.getCommandOutput()) %></PRE><% } %>
<% } } %>
</BODY></HTML>

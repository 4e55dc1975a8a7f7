<%@ include file="model.jspf" %><HTML><HEAD><TITLE>FIX Logs</TITLE></HEAD><BODY>
<H3>FIX Logs</H3>
<A HREF="/aldavio/cameron/connections.html">Connections</A> | <A HREF="/aldavio/cameron/parties.html">Parties</A> | <A HREF="/aldavio/cameron/log.html">Logs</A> | <A HREF="/aldavio/config/menu">Menu</A>
<% String[] sides = { "buy", "sell" };
   for (int s = 0; s < sides.length; s++) {
       WebFormModel m = (WebFormModel) session.getAttribute(sides[s] + "LogFormModel"); %>
<HR>
<FORM method="POST" action="/aldavio/cameron/log.html" name="<%= h(m.getFormName()) %>">
<INPUT type="HIDDEN" name="source" value="<%= sides[s] %>Log">
<% fields(m, out); %>
<BUTTON type="SUBMIT" name="action" value="execute"><%= h(m.getExecuteName()) %></BUTTON>
</FORM>
<% } %>
</BODY></HTML>
